/*
 * Receives form items as a FormMultipleItem list and form values as a String-keyed HashMap, plus
 * an error string and a hideLoading signal.
 */
package com.uf.training.callback;

import com.uf.form.bean.FormMultipleItem;

import java.util.HashMap;
import java.util.List;

public interface FormCallback {

    void showFormItems(List<FormMultipleItem> formMultipleItems);

    void showFormData(HashMap<String, Object> hashMap);

    void showError(String error);

    void hideLoading();
}
