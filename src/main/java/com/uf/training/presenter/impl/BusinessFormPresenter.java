package com.uf.training.presenter.impl;

import com.uf.beanlibrary.crms.BusinessListBean;
import com.uf.training.callback.BusinessListViewCallback;
import com.uf.training.model.BusinessSearchContract;
import com.uf.training.fragments.BusinessFlowListFragment;
import com.uf.training.model.impl.BusinessSearchPresenter;
import com.uf.training.presenter.BusinessAddView;

import java.util.List;

/**
 * Presenter that forwards business form fields to the search model and relays the result list or
 * errors to the callback.
 */
public class BusinessFormPresenter implements BusinessAddView {
    private BusinessListViewCallback view;
    private BusinessSearchContract model;

    public BusinessFormPresenter(BusinessFlowListFragment fragment, BusinessListViewCallback callback) {
        this.view = callback;
        this.model = new BusinessSearchPresenter(fragment, this);
    }


    @Override
    public void showAddForm(String keyword, String orderId, String type, String name, String currency, String notes, String expectedDealTime, String remark, String probability) {
        // All nine values are passed positionally; their order must match the model's method
        // exactly.
        model.searchBusinesses(keyword, orderId, type, name, currency, notes, expectedDealTime, remark, probability);
    }

    @Override
    public void showBusinesses(List<BusinessListBean> list) {
        // The list from the model reaches the callback without filtering.
        view.showBusinesses(list);

    }

    @Override
    public void showMessage(String s) {
        // Model messages are shown to the callback as errors.
        view.showError(s);
    }
}
