/*
 * Declares the add-stage form contract: showAddForm builds the form from a process and a manager,
 * loadStages takes one process id, and showProcessList takes a ProcessBean list.
 */
package com.uf.training.presenter;

import com.uf.beanlibrary.common.ProcessBean;

import java.util.HashMap;
import java.util.List;

public interface SalesStageAddView {
    public void showAddForm(String process, String manager);

    public void loadStages(String processId);

    public void submitForm(HashMap<String, Object> data);

    public void showMessage(String msg);

    public void hideLoading();

    public void showProcessList(List<ProcessBean> processBeanList);
}
