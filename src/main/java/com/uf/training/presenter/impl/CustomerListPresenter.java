/*
 * Connects the customer selection fragment with its callback. loadCustomers is forwarded to a
 * customer list model, and the customers and messages handed back are passed on as a list or an
 * error.
 */
package com.uf.training.presenter.impl;

import com.uf.beanlibrary.crms.CustomerBean;
import com.uf.training.fragments.SelectCustomerFragment;
import com.uf.training.presenter.CustomerListView;
import com.uf.training.callback.CustomerListCallback;

import java.util.List;

public class CustomerListPresenter implements CustomerListView {
    private com.uf.training.model.CustomerListModel model;
    private CustomerListCallback view;

    public CustomerListPresenter(SelectCustomerFragment host, CustomerListCallback view) {
        this.view = view;
        // This model constructor takes the presenter first and the fragment second, the reverse of
        // most models in this package.
        model = new com.uf.training.model.impl.CustomerListPresenter(this, host);
    }

    @Override
    public void loadCustomers() {
        model.loadCustomers();
    }

    @Override
    public void showCustomers(List<CustomerBean> list) {
        view.showCustomers(list);
    }

    @Override
    public void showMessage(String str) {
        view.showError(str);
    }
}
