/*
 * Passes a customer search from the list screen to a CustomerListRepository, and returns the
 * results or an error text to the CustomerSearchCallback. The filter, sort and paging values go
 * through unchanged, so the repository decides what they mean.
 */
package com.uf.training.presenter.impl;

import com.uf.beanlibrary.crms.CustomerBean;
import com.uf.training.callback.CustomerSearchCallback;
import com.uf.training.model.CustomerListModel;
import com.uf.training.fragments.CustomerListFragment;
import com.uf.training.model.impl.CustomerListRepository;
import com.uf.training.presenter.CustomerSearchView;

import java.util.List;

/**
 * 客户列表的presenter
 */
public class CustomerSearchPresenter implements CustomerSearchView {

    private CustomerSearchCallback view;
    private CustomerListRepository model;

    public CustomerSearchPresenter(CustomerListFragment fragment, CustomerSearchCallback view) {
        this.view = view;
        // The repository gets this presenter as its callback, so results return through
        // showCustomers and failures through showMessage.
        model = new CustomerListRepository(fragment, this);
    }

    @Override
    public void searchCustomers(String name, String type, String managerUser, int orderType, int page, int size) {
        // Page and size are not checked or clamped here.
        model.loadCustomers(name, type, managerUser, orderType, page, size);
    }

    @Override
    public void showCustomers(List<CustomerBean> customerBeans) {
        view.showCustomers(customerBeans);
    }

    @Override
    public void showMessage(String msg) {
        // Model messages are shown on the view as errors.
        view.showError(msg);
    }
}
