/*
 * Builds the visit completion form and fills its choice lists. Contacts, opportunities and the
 * stages of the first process become bottom-sheet items for the viewer. Save requests from
 * showData, showTriple, showPair and showMessage go to a BusinessModelImpl made with this
 * presenter. showLoading and showError come back to the viewer as refresh-finished and tips.
 */
package com.uf.training.presenter.impl;

import android.support.v4.content.ContextCompat;

import com.uf.beanlibrary.common.ProcessBean;
import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.beanlibrary.crms.BusinessListBean;
import com.uf.beanlibrary.crms.VisitListDetailBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.bean.BottomItem;
import com.uf.training.R;
import com.uf.training.contract.BusinessContract.BusinessLoader;
import com.uf.training.contract.BusinessContract.BusinessSaver;
import com.uf.training.contract.BusinessContract.BusinessViewer;
import com.uf.training.model.impl.BusinessModelImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VisitFormPresenter implements BusinessLoader {
    /**
     * Used only for its context, to resolve the background color of the switch items.
     */
    private com.uf.training.fragments.VisitFinishFragment host;
    private BusinessViewer view;
    private BusinessSaver model;

    private String planId;

    public VisitFormPresenter(com.uf.training.fragments.VisitFinishFragment host, BusinessViewer view) {
        this.view = view;
        this.host = host;

        model = new BusinessModelImpl(host, this);
    }

    @Override
    public void showData(HashMap<String, Object> map) {
        model.showSaveResult(map);
    }

    @Override
    public void showVisitDetail(VisitListDetailBean bean) {
        //基本信息
        List<FormMultipleItem> dataList = new ArrayList<>();
        // A separator item opens the form.
        dataList.add(new FormMultipleItem(FormMultipleItem.SEPARATOR));
        // No contact choices are set here; contacts are turned into items in showLinkMen.
        dataList.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "contactId").setName("联系人").setItemMust(true));
        dataList.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "remark").setName("备注").setItemMust(true));
        // The fragment must have a context at this point, because the switch color is resolved
        // from it. The switch starts with the value "1".
        dataList.add(new FormMultipleItem(FormMultipleItem.SELECT_SWTICH, "nextVisit").setName("预约下次拜访").setBgColor(ContextCompat.getColor(host.getContext(), R.color.background)).setItemMust(true).setClearAddMap(true).setDefaultValue("1"));
        dataList.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "topic").setName("拜访主题").setItemMust(true).setMaxLength(20));
        dataList.add(new FormMultipleItem(FormMultipleItem.SELECT_DATE, "planDate").setName("计划日期").setItemMust(true));
        dataList.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "opptyId").setName("关联商机"));
        // The four stage-advance items are added only when isAdvance is exactly 1. Any other value
        // leaves nextStage, advanceDate, stageId and advanceRemark out of the form.
        if (bean.getIsAdvance() == 1) {
            dataList.add(new FormMultipleItem(FormMultipleItem.SELECT_SWTICH, "nextStage").setName("推进销售阶段").setBgColor(ContextCompat.getColor(host.getContext(), R.color.background)).setItemMust(true).setClearAddMap(true).setDefaultValue("1"));
            dataList.add(new FormMultipleItem(FormMultipleItem.SELECT_DATE, "advanceDate").setName("推进日期").setItemMust(true));
            // Stage choices are built in showProcesses.
            dataList.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "stageId").setName("阶段推进至").setItemMust(true));
            dataList.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "advanceRemark").setName("阶段描述").setHint("填写阶段总结").setItemMust(true));
        }

        view.showFormItems(dataList);
    }

    @Override
    public void showLoading() {
        view.onRefreshFinished();
    }

    @Override
    public void showTriple(String data, String token, String planId) {
        // The model is called first, and planId is stored after the call returns.
        model.showSaveWithExtra(data, token);
        this.planId = planId;
    }


    @Override
    public void showProcesses(List<ProcessBean> list) {
        List<ProcessBean.StageBean> stage;
        // Only the stages of the first process are used. A null or empty list still sends an empty
        // item list to the view.
        if (list != null && list.size() > 0) {
            stage = list.get(0).getStage();
        } else {
            stage = new ArrayList<>();
        }
        List<BottomItem> l = new ArrayList<>();
        for (ProcessBean.StageBean bean : stage) {
            BottomItem bottomItem = new BottomItem();
            bottomItem.setTitle(bean.getName());
            bottomItem.setValue(bean.getStageId());
            l.add(bottomItem);
        }
        view.showBottomItems(l);

    }

    @Override
    public void showPair(String str, String stageId) {
        model.showSaveError(str, stageId);
    }

    @Override
    public void showBusinessList(List<BusinessListBean> list) {
        List<BottomItem> l = new ArrayList<>();
        // Unlike showProcesses, this loop needs a non-null list. Each item carries the opportunity
        // id as value, the process name as key and the stage name as subtitle, which is why it
        // goes to showBottomItemsExtra.
        for (BusinessListBean bean : list) {
            BottomItem bottomItem = new BottomItem();
            bottomItem.setTitle(bean.getName());
            bottomItem.setValue(bean.getOpptyId());
            bottomItem.setKey(bean.getProcessName());
            bottomItem.setSubtitle(bean.getStageName());
            l.add(bottomItem);
        }
        view.showBottomItemsExtra(l);
    }

    @Override
    public void showMessage(String str) {
        // Messages go to the model's save-message call, not to the view.
        model.showSaveMessage(str);
    }

    @Override
    public void showLinkMen(List<AllLinkManBean> list) {
        List<BottomItem> l = new ArrayList<>();
        // Contact items carry the name as title and the contact id as value, and are delivered
        // through showManagerList.
        for (AllLinkManBean bean : list) {
            BottomItem bottomItem = new BottomItem();
            bottomItem.setTitle(bean.getName());
            bottomItem.setValue(bean.getContactId());
            l.add(bottomItem);
        }
        view.showManagerList(l);
    }

    @Override
    public void showError(String str) {
        view.showTip(str);
    }
}
