/*
 * Loads growth records for one object id and hands them to the list view, showing errors as a
 * message. It follows the same request shape as the other single-id list presenters: token plus
 * id, the io scheduler for the call, the main thread for delivery, and cancellation at the
 * AllGrowthRecordFragment's DESTROY event.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.crms.AllGrowthRecordsBean;
import com.uf.training.fragments.AllGrowthRecordFragment;
import com.uf.training.model.GrowthRecordContract;
import com.uf.training.presenter.GrowthRecordListView;

import java.util.List;

public class GrowthRecordPresenter implements GrowthRecordContract {

    /**
     * Lifecycle source; bindUntilEvent on it keeps callbacks from reaching the view after the
     * fragment is destroyed.
     */
    private AllGrowthRecordFragment provider;
    private GrowthRecordListView view;

    public GrowthRecordPresenter(AllGrowthRecordFragment provider, GrowthRecordListView view) {
        this.provider = provider;
        this.view = view;
    }

    @Override
    public void loadGrowthRecords(String objectId) {
        // The token is read at call time, and objectId is passed through without checks.
        String token = UserRoleUtils.getToken();
        ApiManager.getInstance()
                .getProxyApiService()
                .getGrowthRecords(token,objectId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onError(ApiException apiException) {
                        // Failure is reported through showMessage with the display message.
                        // Success goes to showGrowthRecords.
                        view.showMessage(apiException.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // Unchecked cast; the list element type is not verified at runtime.
                        onSuccess((ApiModel<List<AllGrowthRecordsBean>>) o);
                    }

                    public void onSuccess(ApiModel<List<AllGrowthRecordsBean>> beans) {
                        view.showGrowthRecords(beans.getData());
                    }
                });
    }
}
