package com.uf.training.presenter;

import com.uf.beanlibrary.crms.CustomerDetailBean;

/**
 * Contract for the customer detail screen; showResult passes back a message and its code.
 */
public interface CustomerDetailView {

    void showCustomerDetail(CustomerDetailBean bean);

    void showMessage(String msg);

    void showResult(String info, String code);

    void loadCustomer(String customerId);

    void submitCustomer(String customerId);

    void hideLoading();
}
