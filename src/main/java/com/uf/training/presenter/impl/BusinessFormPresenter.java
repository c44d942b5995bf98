/*
 * The fragment's callback receives results through showBusinesses and showError. The model is
 * built with this presenter as the object it reports to, and it performs the search.
 */
package com.uf.training.presenter.impl;

import com.uf.beanlibrary.crms.BusinessListBean;
import com.uf.training.callback.BusinessListViewCallback;
import com.uf.training.model.BusinessSearchContract;
import com.uf.training.fragments.BusinessFlowListFragment;
import com.uf.training.model.impl.BusinessSearchPresenter;
import com.uf.training.presenter.BusinessAddView;

import java.util.List;

/**
 * Presenter that forwards the opportunity list filters to the search model and relays the result list or
 * errors to the callback.
 */
public class BusinessFormPresenter implements BusinessAddView {
    private BusinessListViewCallback view;
    private BusinessSearchContract model;

    public BusinessFormPresenter(BusinessFlowListFragment fragment, BusinessListViewCallback callback) {
        this.view = callback;
        // The imported BusinessSearchPresenter is the model here, and it calls back showBusinesses
        // or showMessage.
        this.model = new BusinessSearchPresenter(fragment, this);
    }


    @Override
    public void searchBusinesses(String processId, String stageId, String orderType, String managerUser, String intentions, String customerId, String customerName, String page, String size) {
        // All nine filters, including page and size, are passed on as strings in the same order.
        // No value is checked or defaulted, so empty or null filters reach the model as given.
        model.searchBusinesses(processId, stageId, orderType, managerUser, intentions, customerId, customerName, page, size);
    }

    @Override
    public void showBusinesses(List<BusinessListBean> list) {
        view.showBusinesses(list);

    }

    @Override
    public void showMessage(String s) {
        // Model messages are shown to the user as errors through the callback's showError.
        view.showError(s);
    }
}
