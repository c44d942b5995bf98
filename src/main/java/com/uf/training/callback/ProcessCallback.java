/*
 * Receives a ProcessBean list and a FormMultipleItem list through separate calls, plus an error
 * string and a hideLoading signal.
 */
package com.uf.training.callback;

import com.uf.beanlibrary.common.ProcessBean;
import com.uf.form.bean.FormMultipleItem;

import java.util.List;

public interface ProcessCallback {

    void showProcesses(List<ProcessBean> processBeans);

    void showFormItems(List<FormMultipleItem> formMultipleItems);

    void showError(String error);

    void hideLoading();
}
