/*
 * Serves a customer search screen with four result types: customers, opportunities, visits and
 * contracts. Each load method passes the search name and paging strings to CrmListModel. The
 * matching show method relays the returned list to the callback. Errors for all four share
 * showMessage and reach the view as showError.
 */
package com.uf.training.presenter.impl;

import com.uf.beanlibrary.crms.BusinessListBean;
import com.uf.beanlibrary.crms.ContractListBean;
import com.uf.beanlibrary.crms.CustomerBean;
import com.uf.beanlibrary.crms.VisitListBean;
import com.uf.training.callback.CustomerOverviewCallback;
import com.uf.training.model.CustomerListContract;
import com.uf.training.fragments.CustomerDataSource;
import com.uf.training.model.impl.CrmListModel;
import com.uf.training.presenter.CrmSearchView;

import java.util.List;

public class CustomerPresenter implements CrmSearchView {
    private CustomerOverviewCallback view;
    private CustomerListContract model;

    public CustomerPresenter(CustomerDataSource fragment, CustomerOverviewCallback view) {
        this.view = view;
        // CrmListModel takes the presenter first and the data source second.
        this.model = new CrmListModel(this, fragment);
    }

    @Override
    public void loadCustomers(String name, String page, String size) {
        // The name and paging values pass through as strings, with no check or default.
        model.loadCustomers(name, page, size);
    }

    @Override
    public void showCustomers(List<CustomerBean> list) {
        view.showCustomers(list);
    }

    @Override
    public void showMessage(String s) {
        view.showError(s);
    }

    @Override
    public void showBusinesses(List<BusinessListBean> list) {
        view.showBusinesses(list);
    }

    @Override
    public void loadBusinesses(String name, String page, String size) {
        model.loadBusinesses(name, page, size);
    }

    @Override
    public void showVisits(List<VisitListBean> list) {
        view.showVisits(list);
    }

    @Override
    public void loadVisits(String name, String page, String size) {
        // Visits use the same name and paging arguments as businesses.
        model.loadVisits(name, page, size);
    }

    @Override
    public void showContracts(List<ContractListBean> list) {
        view.showContracts(list);
    }

    @Override
    public void loadContracts(String name, String page, String size) {
        // Contracts are searched with the same name and paging arguments as the other three lists.
        model.loadContracts(name, page, size);
    }
}
