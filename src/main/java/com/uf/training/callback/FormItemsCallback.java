/*
 * Receives a list of FormMultipleItem entries, an error string and a hideLoading signal, each
 * through its own method.
 */
package com.uf.training.callback;

import com.uf.form.bean.FormMultipleItem;

import java.util.List;

public interface FormItemsCallback {

    void showFormItems(List<FormMultipleItem> formMultipleItems);

    void showError(String error);

    void hideLoading();
}
