/*
 * Loads a page of visits filtered by manager, status, plan date range, opportunity, customer and
 * order type, then passes the list to the view. All values arrive as strings and go straight to
 * getVisitList after the token. The request runs on io, reports on the main thread, and ends at
 * the VisitListFragment's DESTROY event.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.crms.VisitListBean;
import com.uf.training.fragments.VisitListFragment;
import com.uf.training.model.VisitListContract;
import com.uf.training.presenter.VisitPresenter;

import java.util.List;

public class VisitListPresenter implements VisitListContract {

    private VisitListFragment lifecycleProvider;
    /**
     * The view is typed as VisitPresenter but is used only for showVisits and showMessage.
     */
    private VisitPresenter view;

    public VisitListPresenter(VisitListFragment lifecycleProvider, VisitPresenter view) {
        this.lifecycleProvider = lifecycleProvider;
        this.view = view;
    }

    @Override
    public void loadVisits(String managerUser, String status, String planBeginDate, String planEndDate,
                           String opptyId, String customerId, String customerName, String orderType, String page, String size) {
        String token = UserRoleUtils.getToken();
        ApiManager.getInstance()
                .getProxyApiService()
                .getVisitList(token, managerUser, status, planBeginDate, planEndDate, opptyId, customerId, customerName, orderType, page, size)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onError(ApiException apiException) {
                        view.showMessage(apiException.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // Unchecked cast; only the ApiModel wrapper is checked at runtime.
                        onSuccess((ApiModel<List<VisitListBean>>) o);
                    }

                    public void onSuccess(ApiModel<List<VisitListBean>> homeModel) {
                        view.showVisits(homeModel.getData());
                    }
                });
    }
}
