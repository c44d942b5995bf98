/*
 * Receives nested JobBriefingDetailBean types through separate calls. These are an OpptyBean list
 * with an int count, a single VisitBean, and a ContractBean list passed together with a customer
 * id and name. BottomItem lists, info messages and errors arrive through their own methods.
 */
package com.uf.training.callback;

import com.uf.beanlibrary.jobs.JobBriefingDetailBean;
import com.uf.form.bottomdialog.bean.BottomItem;

import java.util.List;

public interface JobBriefingDetailCallback {
    void showOpportunities(List<JobBriefingDetailBean.OpptyBean> opptyBeans, int count);

    void showVisit(JobBriefingDetailBean.VisitBean visitBean);

    void showContracts(String customerId, String customerName, List<JobBriefingDetailBean.ContractBean> contractBeans);

    void showDialogItems(List<BottomItem> bottomItems);

    void showMessage(String information);

    void showError(String error);
}
