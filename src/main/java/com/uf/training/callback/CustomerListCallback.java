/*
 * Receives a list of CustomerBean entries, and an error string through its own method.
 */
package com.uf.training.callback;

import com.uf.beanlibrary.crms.CustomerBean;

import java.util.List;

public interface CustomerListCallback {

    void showCustomers(List<CustomerBean> customerBeans);

    void showError(String error);
}
