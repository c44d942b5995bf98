package com.uf.training.presenter;

import com.uf.beanlibrary.crms.BusinessProcessBean;

import java.util.List;

/**
 * Contract for listing the business processes of one process id.
 */
public interface BusinessProcessListView {
    void showMessage(String msg);

    void showProcesses(List<BusinessProcessBean> processBeans);

    void loadProcesses(String processId);
}
