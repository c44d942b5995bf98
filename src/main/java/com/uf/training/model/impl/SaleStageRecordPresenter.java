/*
 * Loads the sale stage records for one object id and passes them to the list view, or shows the
 * error message on failure. The request runs on the io scheduler, is delivered on the main thread
 * and ends at the AllSaleStageRecordFragment's DESTROY event.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.crms.SaleStageRecordBean;
import com.uf.training.fragments.AllSaleStageRecordFragment;
import com.uf.training.model.SaleStageRecordContract;
import com.uf.training.presenter.SaleStageListView;

import java.util.List;

public class SaleStageRecordPresenter implements SaleStageRecordContract {

    /**
     * The constructor takes the view first and the fragment second, the reverse of several
     * presenters in this package.
     */
    private SaleStageListView view;
    private AllSaleStageRecordFragment provider;

    public SaleStageRecordPresenter(SaleStageListView view, AllSaleStageRecordFragment provider) {
        this.view = view;
        this.provider = provider;
    }

    @Override
    public void loadSaleStages(String objectId) {
        // The token is read at call time, and objectId is forwarded without checks.
        String token = UserRoleUtils.getToken();
        ApiManager.getInstance()
                .getProxyApiService()
                .getSaleStageRecords(token,objectId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onError(ApiException apiException) {
                        // Failure goes to showMessage with the message. Success goes to
                        // showSaleStages.
                        view.showMessage(apiException.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // Unchecked cast; the list element type is not verified at runtime.
                        onSuccess((ApiModel<List<SaleStageRecordBean>>) o);
                    }

                    public void onSuccess(ApiModel<List<SaleStageRecordBean>> beans) {
                        view.showSaleStages(beans.getData());
                    }
                });
    }
}
