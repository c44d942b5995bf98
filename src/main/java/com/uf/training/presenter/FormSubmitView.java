/*
 * Declares a minimal form contract: submit a field map, show messages, hide loading.
 */
package com.uf.training.presenter;

import java.util.HashMap;

public interface FormSubmitView{
    void hideLoading();

    void submitForm(HashMap<String, Object> submitData);

    void showMessage(String msg);
}
