/*
 * Saves an edited contact and tells the contact-edit view how it went. submit inserts the session
 * token into the caller's map and sends the map through editContact on the IO scheduler. The reply
 * is handled on the main thread until EditLinkManFragment is destroyed. Success calls hideLoading
 * without reading the response body, and an API error passes its display message to showMessage.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.training.fragments.EditLinkManFragment;
import com.uf.training.model.LinkManEditPresenter;
import com.uf.training.presenter.LinkManEditView;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SubmitModelImpl implements LinkManEditPresenter
{
    private LinkManEditView view;
    private EditLinkManFragment lifecycle;

    public SubmitModelImpl(LinkManEditView view, EditLinkManFragment lifecycle)
    {
        this.view = view;
        this.lifecycle = lifecycle;
        
    }

    /**
     * The caller's map is mutated: it keeps the added "token" entry after the call, and any
     * earlier token value is overwritten.
     */
    @Override
    public void submit(HashMap<String, Object> map)
    {
        map.put("token", UserRoleUtils.getToken());
        ApiManager.getInstance().getProxyApiService().editContact(map)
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
