/*
 * Declares the customer edit form contract: show a detail bean, submit a field map with or without
 * an id, and report messages, errors and the end of loading.
 */
package com.uf.training.presenter;

import com.uf.beanlibrary.crms.CustomerDetailBean;

import java.util.HashMap;

public interface CustomerEditView {
    void hideLoading();

    void showCustomerDetail(CustomerDetailBean bean);

    void submitForm(HashMap<String, Object> submitData);

    void submitFormWithId(HashMap<String, Object> submitData,String id);

    void showMessage(String msg);

    void showError(String msg);
}
