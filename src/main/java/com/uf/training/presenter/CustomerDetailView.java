package com.uf.training.presenter;

import com.uf.beanlibrary.crms.CustomerDetailBean;

/**
 * Contract for the customer detail screen; changeManager hands the customer to another manager.
 */
public interface CustomerDetailView {

    void showCustomerDetail(CustomerDetailBean bean);

    void showMessage(String msg);

    void changeManager(String managerUserId, String customerId);

    void loadCustomer(String customerId);

    void showError(String msg);

    void hideLoading();
}
