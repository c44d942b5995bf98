/*
 * Loads visit records from a parameter map that the caller builds and gives the list to the view,
 * or shows the error message on failure. The request is bound to the AllVisitFragment's DESTROY
 * event.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.crms.VisitListBean;
import com.uf.training.fragments.AllVisitFragment;
import com.uf.training.model.VisitRecordContract;
import com.uf.training.presenter.VisitListView;

import java.util.HashMap;
import java.util.List;

public class VisitRecordPresenter implements VisitRecordContract {

    private AllVisitFragment provider;
    private VisitListView view;

    public VisitRecordPresenter(AllVisitFragment provider, VisitListView view) {
        this.provider = provider;
        this.view = view;
    }

    @Override
    public void loadVisitRecords(HashMap<String, Object> map) {
        ApiManager.getInstance()
                .getProxyApiService()
                .getVisitListByMap(map)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onError(ApiException apiException) {
                        view.showMessage(apiException.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // Unchecked cast; the element type of the visit list is not checked at
                        // runtime.
                        onSuccess((ApiModel<List<VisitListBean>>) o);
                    }

                    public void onSuccess(ApiModel<List<VisitListBean>> homeModel) {
                        view.showVisits(homeModel.getData());
                    }
                });
    }
}
