/*
 * Fetches the customer list for the selection screen with a fixed set of query values, then gives
 * it to the view or shows the error message on failure. The request runs on the io scheduler,
 * reports on the main thread and stops when the SelectCustomerFragment reaches DESTROY.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.crms.CustomerBean;
import com.uf.training.fragments.SelectCustomerFragment;
import com.uf.training.model.CustomerListModel;
import com.uf.training.presenter.CustomerListView;

import java.util.List;

public class CustomerListPresenter implements CustomerListModel {

    private CustomerListView view;
    /**
     * Used only for bindUntilEvent.
     */
    private SelectCustomerFragment lifecycleProvider;

    public CustomerListPresenter(CustomerListView view, SelectCustomerFragment lifecycleProvider) {
        this.view = view;
        this.lifecycleProvider = lifecycleProvider;
    }

    @Override
    public void loadCustomers() {
        String token = UserRoleUtils.getToken();
        ApiManager.getInstance()
                .getProxyApiService()
                .getCustomerList(token, "", "", "", "1", "0","")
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
                        // Unchecked cast to the list wrapper; element types are not checked at
                        // this point because of erasure.
                        onSuccess((ApiModel<List<CustomerBean>>) o);
                    }

                    public void onSuccess(ApiModel<List<CustomerBean>> customerBeanApiModel) {
                        view.showCustomers(customerBeanApiModel.getData());
                    }
                });
    }
}
