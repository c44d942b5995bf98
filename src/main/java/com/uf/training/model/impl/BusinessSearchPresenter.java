/*
 * Runs a filtered business search with all nine filter and paging values supplied by the caller,
 * and shows the resulting list or an error message. It uses the same getBusinessList endpoint as
 * BusinessListPresenter, which fills most of those slots with empty strings, so both presenters
 * rely on the same argument order.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.crms.BusinessListBean;
import com.uf.training.fragments.BusinessFlowListFragment;
import com.uf.training.model.BusinessSearchContract;
import com.uf.training.presenter.BusinessAddView;

import java.util.List;

public class BusinessSearchPresenter implements BusinessSearchContract {

    private BusinessFlowListFragment provider;
    private BusinessAddView view;


    public BusinessSearchPresenter(BusinessFlowListFragment provider, BusinessAddView view) {
        this.provider = provider;
        this.view = view;
    }

    @Override
    public void searchBusinesses(String processId, String stageId, String orderType,
                                 String managerUser, String intentions, String customerId, String customerName,
                                 String page, String size) {
        String token = UserRoleUtils.getToken();
        ApiManager.getInstance()
                .getProxyApiService()
                .getBusinessList(token, processId, stageId, orderType, managerUser, intentions, customerId, customerName, page, size)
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
                        // Unchecked cast to the list wrapper; the element type is not verified at
                        // runtime.
                        onSuccess((ApiModel<List<BusinessListBean>>) o);
                    }

                    public void onSuccess(ApiModel<List<BusinessListBean>> homeModel) {
                        view.showBusinesses(homeModel.getData());
                    }
                });
    }
}
