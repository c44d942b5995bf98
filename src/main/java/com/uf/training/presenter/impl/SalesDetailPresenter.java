/*
 * Drives the sales detail screen. restoreState reads the report parameters from a Bundle, shows a
 * title built from them and starts a detail load. reload repeats the load with a new date range
 * but keeps the report type, id and group. showBriefingDetail splits the returned detail into
 * contract totals, an opportunity list with matching dialog items, and visit counts for the view.
 */
package com.uf.training.presenter.impl;

import android.os.Bundle;

import com.uf.beanlibrary.jobs.JobBriefingDetailBean;
import com.uf.form.bottomdialog.bean.BottomItem;
import com.uf.training.model.impl.JobBriefingDetailModelImpl;
import com.uf.training.presenter.JobBriefingDetailView;
import com.uf.training.callback.JobBriefingDetailCallback;

import java.util.ArrayList;
import java.util.List;

public class SalesDetailPresenter implements JobBriefingDetailView {
    private com.uf.training.fragments.JobBriefDetailFragment host;
    private JobBriefingDetailCallback view;

    private com.uf.training.model.JobBriefingDetailPresenter model;
    private String title;
    private String reportId;
    private int reportType;
    private String beginDate;
    private String endDate;
    private String groupId;

    public SalesDetailPresenter(com.uf.training.fragments.JobBriefDetailFragment host, JobBriefingDetailCallback view) {
        this.host = host;
        this.view = view;
        model = new JobBriefingDetailModelImpl(host, this);
    }


    @Override
    public void restoreState(Bundle bundle) {
        // The bundle must be non-null. Missing string keys read as null, and a missing reportType
        // reads as 0.
        title = bundle.getString("title");
        reportId = bundle.getString("reportId");
        reportType = bundle.getInt("reportType");
        beginDate = bundle.getString("beginDate");
        endDate = bundle.getString("endDate");
        groupId = bundle.getString("groupId");



        // The screen title is sent through the view's showError, with the report title inside the
        // parentheses.
        view.showError("销售详情(" + title + ")");


        model.loadJobBriefingDetail(reportType, reportId, beginDate, endDate, groupId);
    }

    @Override
    public void reload(String beginDate, String endDate) {
        // The new dates are used only for this call; the fields keep the values read in
        // restoreState.
        model.loadJobBriefingDetail(reportType, reportId, beginDate, endDate, groupId);

    }

    @Override
    public void showBriefingDetail(JobBriefingDetailBean bean) {
        List<JobBriefingDetailBean.ContractBean> contract = bean.getContract();//合同
        // Each contract row carries its count and fee as strings, which are parsed and summed. For
        // example, rows ("2","100.5") and ("3","50") give "5" and "150.5". A null or empty list
        // gives "0" and "0.0", and a string that does not parse throws.
        int cnt = 0;
        float fee = 0;
        if (contract != null && contract.size() > 0) {
            for (JobBriefingDetailBean.ContractBean contractBean : contract) {
                cnt += Integer.parseInt(contractBean.getCnt());
                fee += Float.parseFloat(contractBean.getFee());
            }
        }
        view.showContracts(String.valueOf(cnt), String.valueOf(fee), contract);

        List<JobBriefingDetailBean.OpptyBean> oppty = bean.getOppty();//商机
        // A null opportunity list is replaced by an empty one, so the loop and the view both get a
        // list.
        if (oppty == null) {
            oppty = new ArrayList<>();
        }
        view.showOpportunities(oppty, 0);

        List<BottomItem> bottomItems = new ArrayList<>();
        // Each dialog item stores its index, so a selected item maps back to the same position in
        // oppty.
        for (int i = 0; i < oppty.size(); i++) {
            BottomItem item = new BottomItem();
            item.setTitle(oppty.get(i).getProcessName());
            item.setPosition(i);
            bottomItems.add(item);
        }
        view.showDialogItems(bottomItems);


        // The visit part must be non-null, because its getters are called directly.
        JobBriefingDetailBean.VisitBean visit = bean.getVisit();//拜访
        visit.setCustomerCnt(visit.getCustomerCnt());
        visit.setAddCnt(visit.getAddCnt());
        visit.setFinishedCnt(visit.getFinishedCnt());
        visit.setOverdueCnt(visit.getOverdueCnt());
        view.showVisit(visit);
    }

    @Override
    public void showMessage(String str) {
        view.showMessage(str);
    }
}
