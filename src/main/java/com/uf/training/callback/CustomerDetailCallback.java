/*
 * Receives one CustomerDetailBean, a hideLoading signal, and two separate strings: an info message
 * and an error.
 */
package com.uf.training.callback;

import com.uf.beanlibrary.crms.CustomerDetailBean;

public interface CustomerDetailCallback {
    void showCustomerDetail(CustomerDetailBean customerDetailBean);

    void hideLoading();

    void showMessage(String info);

    void showError(String error);
}
