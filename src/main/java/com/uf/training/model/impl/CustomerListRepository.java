/*
 * Requests one page of the customer list from the proxy API service. The list is filtered by name,
 * type and manager user, ordered by orderType, and handed to CustomerSearchView.showCustomers. The
 * request runs on the IO scheduler, and results arrive on the main thread until the fragment
 * reaches DESTROY. Failures go to showMessage.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.crms.CustomerBean;
import com.uf.training.model.CustomerListModel;
import com.uf.training.fragments.CustomerListFragment;
import com.uf.training.presenter.CustomerSearchView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CustomerListRepository {

    private CustomerListFragment lifecycleProvider;
    private CustomerSearchView view;

    public CustomerListRepository(CustomerListFragment fragment, CustomerSearchView view) {
        this.lifecycleProvider = fragment;
        this.view = view;
    }

    /**
     * The numeric arguments are sent as decimal strings: orderType 1, page 2 and size 20 become
     * "1", "2" and "20". No range is checked here.
     */
    public void loadCustomers(String name, String type, String managerUser, int orderType, int page, int size) {
        ApiManager.getInstance().getProxyApiService().getCustomerList(UserRoleUtils.getToken(),
                name, type, managerUser, String.valueOf(orderType),
                String.valueOf(page), String.valueOf(size))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onApiError(ApiException e) {
                        view.showMessage(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel) o);
                    }

                    public void handleResult(ApiModel<List<CustomerBean>> model) {
                        // Only this page's list is passed on; nothing here keeps or merges earlier
                        // pages.
                        view.showCustomers(model.getData());
                    }
                });
    }
}
