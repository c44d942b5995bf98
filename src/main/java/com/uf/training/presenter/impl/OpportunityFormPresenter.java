/*
 * Builds and submits the add-opportunity form. showSiteDetail assembles the field list and chooses
 * between a customer picker and a preset customer row. Process and site lists loaded by
 * SitesProcessModel arrive through showProcesses and showSites and go to the view. Save data,
 * errors and messages flow the other way, to the model's save handlers.
 */
package com.uf.training.presenter.impl;

import com.uf.beanlibrary.common.ProcessBean;
import com.uf.beanlibrary.common.SitesBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.training.contract.ProcessSiteContract;
import com.uf.training.dictionary.OptionLists;
import com.uf.training.fragments.BusinessEditFragment;
import com.uf.training.model.impl.SitesProcessModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商机页面新增
 */
public class OpportunityFormPresenter implements ProcessSiteContract.SiteLoader {
    private ProcessSiteContract.SiteViewer view;
    private ProcessSiteContract.Saver model;

    public OpportunityFormPresenter(BusinessEditFragment fragment,ProcessSiteContract.SiteViewer callback) {
        this.view = callback;
        // The model is given this presenter so it can deliver process and site lists and
        // end-of-refresh signals.
        this.model = new SitesProcessModel(fragment, this);
    }

    @Override
    public void showProcesses(List<ProcessBean> shopList) {
        view.showProcessList(shopList);
    }

    @Override
    public void showError(String error) {
        // Errors are not shown by the view here; they are handed to the model's showSaveError.
        model.showSaveError(error);
    }

    @Override
    public void showMessage(String message) {
        model.showSaveMessage(message);
    }

    @Override
    public void showSites(List<SitesBean> shopList) {
        view.showSiteList(shopList);
    }

    @Override
    public void showLoading() {
        // Despite its name, this method ends the view's refresh rather than starting a loading
        // state.
        view.onRefreshFinished();
    }

    @Override
    public void showEmpty(String empty) {
        view.showTip(empty);
    }

    @Override
    public void showSiteDetail(int type, String linkManId, String customerId, String fuzeren) {
        // Rows are added in display order. The processId and siteId dropdowns start with no
        // options, while intentions uses the fixed grade options.
        List<FormMultipleItem> list = new ArrayList<>();
        list.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "name").setName("商机名称").setHint("请输入").setItemMust(true));
        // type 1 lets the customer be chosen; otherwise the given customer is preset
        if(type == 1){
            list.add(new FormMultipleItem(FormMultipleItem.SELECT_CHOOSE_JUMP, "customerId").setName("关联客户").setHint("请选择").setItemMust(true));
        }else{
            // For a preset customer, the row shows customerId as its hint text and stores
            // linkManId as its tag. For example, with type 2 and linkManId "L1", the row shows the
            // customer id and carries tag "L1".
            list.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "customerId").setName("关联客户").setHint(customerId).setTag(linkManId).setItemMust(true));
        }
        list.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "processId").setName("销售流程").setHint("请选择").setItemMust(true));
        list.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "intentions").setName("客户意向").setHint("请选择").setDropDownList(OptionLists.gradeOptions()));
        list.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "siteId").setName("场馆").setHint("请选择"));
        // This uses the same type test as above. With type 1 the fuzeren row starts empty;
        // otherwise it shows the given fuzeren value, and both rows set setClearAddMap(true).
        if(type == 1){
            list.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "fuzeren").setName("负责人").setDefaultValue("").setClearAddMap(true));
        }else{
            list.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "fuzeren").setName("负责人").setDefaultValue(fuzeren).setClearAddMap(true));
        }
        list.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "remark").setName("备注").setHint("请输入").setMaxLength(50));
        view.showFormItems(list);
    }

    @Override
    public void showData(HashMap<String, Object> map) {
        // The collected map goes to the model for saving.
        model.showSaveResult(map);
    }
}
