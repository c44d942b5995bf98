/*
 * Builds the form for creating a linked business opportunity, and moves data between a SiteModel
 * and the SitesViewer. showLoading builds the form. Its process and site dropdowns carry no
 * options of their own; those lists arrive from the model through showProcesses and showSites.
 * showData passes the collected values to the model to save. The model's replies come back as
 * onSaveSuccess tips and showErrorMessage notices. showError and showEmpty forward to the model.
 */
package com.uf.training.presenter.impl;

import com.uf.beanlibrary.common.ProcessBean;
import com.uf.beanlibrary.common.SitesBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.training.contract.SitesContract.SitesLoader;
import com.uf.training.contract.SitesContract.SitesSaver;
import com.uf.training.contract.SitesContract.SitesViewer;
import com.uf.training.dictionary.OptionLists;
import com.uf.training.fragments.CreateClientFragment;
import com.uf.training.model.impl.SiteModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新建商机
 */
public class OpportunityAddPresenter implements SitesLoader {

    private SitesViewer view;
    private SitesSaver model;

    public OpportunityAddPresenter(CreateClientFragment fragment, SitesViewer view) {
        this.view = view;
        // The model gets this presenter as its callback, which is how process and site lists reach
        // the overrides below.
        model = new SiteModel(fragment,this);
    }

    @Override
    public void showLoading() {
        List<FormMultipleItem> data = new ArrayList<>();
        data.add(new FormMultipleItem(FormMultipleItem.SELECT_HEAD_TITLE).setName("创建关联商机"));
        // Only the name and the sales process are required. The name is capped at 20 characters
        // and the remark at 50.
        data.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT,"name").setName("商机名称").setHint("请输入").setMaxLength(20).setItemMust(true));
        data.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN,"processId").setName("销售流程").setHint("请选择").setItemMust(true));
        // Intentions use the fixed grade options. Process and site stay empty until their lists
        // are delivered.
        data.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN,"intentions").setName("客户意向").setHint("请选择").setDropDownList(OptionLists.gradeOptions()));
        data.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN,"siteId").setName("场馆").setHint("请选择"));
        data.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT,"remark").setName("备注").setHint("请输入").setMaxLength(50));
        view.showFormItems(data);
    }

    @Override
    public void showData(HashMap<String, Object> formData) {
        // Form values go to the model unchanged. Validation, if any, happens there.
        model.showSaveResult(formData);
    }

    @Override
    public void showError(String msg) {
        model.showSaveMessage(msg);
    }

    @Override
    public void showSites(List<SitesBean> list) {
        view.showSiteList(list);
    }

    @Override
    public void showEmpty(String msg) {
        model.showSaveError("");
    }

    @Override
    public void showProcesses(List<ProcessBean> processBeans) {
        view.showProcessList(processBeans);
    }

    @Override
    public void onSaveSuccess(String msg) {
        // Success text is shown as a tip, while error reminders use the view's separate notice
        // display.
        view.showTip(msg);
    }

    @Override
    public void showErrorMessage(String remind) {
        view.showNotice(remind);
    }
}
