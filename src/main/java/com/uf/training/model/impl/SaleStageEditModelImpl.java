/*
 * Submits an edited sales-stage record and tells the edit view how it went. submit adds the
 * session token to the caller's map and sends it through editSaleStage on the IO scheduler. The
 * reply is handled on the main thread until EditSaleStageRecordFragment is destroyed. A successful
 * reply calls hideLoading without reading the response, and an API error passes its display
 * message to showMessage.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.training.fragments.EditSaleStageRecordFragment;
import com.uf.training.model.SaleStageEditPresenter;
import com.uf.training.presenter.SaleStageEditView;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SaleStageEditModelImpl implements SaleStageEditPresenter
{
    private SaleStageEditView view;
    private EditSaleStageRecordFragment lifecycle;

    public SaleStageEditModelImpl(SaleStageEditView view, EditSaleStageRecordFragment lifecycle)
    {
        this.view = view;
        this.lifecycle = lifecycle;

    }

    /**
     * The caller's map is changed in place: after this call it holds a "token" entry, replacing
     * any value already stored under that key.
     */
    @Override
    public void submit(HashMap<String, Object> map)
    {
        map.put("token", UserRoleUtils.getToken());
        ApiManager.getInstance().getProxyApiService().editSaleStage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<ApiModel>()
                {
                    @Override
                    public void onNext(ApiModel o)
                    {
                        onSuccess(o);
                    }

                    public void onSuccess(ApiModel response)
                    {
                        view.hideLoading();
                    }

                    @Override
                    protected void onApiError(ApiException e)
                    {
                        view.showMessage(e.getDisplayMessage());
                    }
                });
    }
}
