/*
 * Declares the customer list contract: a load request that takes no arguments, paired with a
 * display call for customer beans.
 */
package com.uf.training.presenter;

import com.uf.beanlibrary.crms.CustomerBean;

import java.util.List;

public interface CustomerListView {
    void showCustomers(List<CustomerBean> customers);

    void showMessage(String msg);

    void loadCustomers();
}
