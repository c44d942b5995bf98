/*
 * Fetches one customer's details and changes a customer's manager through the proxy API service,
 * sending the current user token with each call. Both methods run the request on the IO scheduler
 * and deliver results on the Android main thread. Both stop delivering once the given fragment
 * reaches its DESTROY event. Details go to the view's showCustomerDetail, and a finished manager
 * change ends with hideLoading.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.crms.CustomerDetailBean;
import com.uf.training.model.CustomerDetailModel;
import com.uf.training.fragments.CustomerDetailFragment;
import com.uf.training.presenter.CustomerDetailView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CustomerDetailRepository implements CustomerDetailModel {

    /**
     * Serves only as the source of the lifecycle binding, so no callback reaches the view after
     * the fragment's DESTROY event.
     */
    private CustomerDetailFragment lifecycleProvider;
    private CustomerDetailView view;

    public CustomerDetailRepository(CustomerDetailFragment fragment, CustomerDetailView detailView) {
        this.lifecycleProvider = fragment;
        this.view = detailView;
    }

    @Override
    public void loadCustomerDetail(String customerId) {
        // The token is read each time the method runs, so every request carries whatever token is
        // current at that moment.
        ApiManager.getInstance().getProxyApiService().getCustomerDetail(UserRoleUtils.getToken(), customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onApiError(ApiException e) {
                        // Load errors go to showMessage and update errors to showError, so
                        // the view can tell the two failures apart.
                        view.showMessage(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // The cast to raw ApiModel is unchecked against the type argument; a
                        // payload of another type fails with ClassCastException only when
                        // handleResult reads getData().
                        handleResult((ApiModel) o);
                    }

                    public void handleResult(ApiModel<CustomerDetailBean> model) {
                        // Whatever getData returns, null included, is handed straight to the view.
                        view.showCustomerDetail(model.getData());
                    }
                });
    }

    @Override
    public void updateCustomer(String managerUserId, String customerId) {
        // The request takes the customer id before the manager id, the reverse of this method's
        // parameter order.
        ApiManager.getInstance().getProxyApiService().changeCustomerManager(UserRoleUtils.getToken(), customerId, managerUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel) o);
                    }

                    public void handleResult(ApiModel model) {
                        // Success only ends the loading state; the response body is not read.
                        view.hideLoading();
                    }
                });
    }
}
