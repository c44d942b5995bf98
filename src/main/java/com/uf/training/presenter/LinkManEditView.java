/*
 * Declares the link man edit form contract; showLinkMan takes the contact bean and its customer's
 * name.
 */
package com.uf.training.presenter;

import com.uf.beanlibrary.crms.AllLinkManBean;

import java.util.HashMap;

public interface LinkManEditView {
    void hideLoading();

    void showLinkMan(AllLinkManBean bean,String customerName);

    void submitForm(HashMap<String, Object> submitData);

    void showMessage(String msg);
}
