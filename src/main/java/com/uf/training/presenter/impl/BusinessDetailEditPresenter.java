/*
 * Turns a loaded business-opportunity detail into an editable form, and passes site lists,
 * messages and loading state from the model to the SitesCallback view. The constructor builds a
 * SitesRepository with this presenter as its receiver. The repository then calls back into
 * showBusinessDetail, showSites, showMessage and hideLoading. Calls go the other way through
 * refresh and saveBusiness, which start the model's site load and save. The presenter keeps no
 * state beyond the view and model references.
 */
package com.uf.training.presenter.impl;

import com.uf.beanlibrary.common.SitesBean;
import com.uf.beanlibrary.crms.BusinessListDetailBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.training.callback.SitesCallback;
import com.uf.training.model.BusinessDetailModel;
import com.uf.training.dictionary.OptionLists;
import com.uf.training.fragments.BusinessDetailFragment;
import com.uf.training.model.impl.SitesRepository;
import com.uf.training.presenter.SitesView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusinessDetailEditPresenter implements SitesView {
    private SitesCallback view;
    private BusinessDetailModel model;

    public BusinessDetailEditPresenter(BusinessDetailFragment fragment, SitesCallback view) {
        this.view = view;
        // The repository gets this presenter as its callback, so the model's results arrive
        // through the overrides below rather than as return values.
        model = new SitesRepository(this, fragment);
    }

    @Override
    public void hideLoading() {
        view.hideLoading();
    }

    @Override
    public void showBusinessDetail(BusinessListDetailBean detailBean) {
        List<FormMultipleItem> data = new ArrayList<>();
        // Each item is keyed by the map key its value is saved under, for example "contactId" for
        // the linked student shown by name.
        data.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "contactId").setName("关联学员").setDefaultValue(detailBean.getCustomerName()).setClearAddMap(true));
        data.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "name").setName("商机名称").setItemMust(true).setMaxLength(20).setDefaultValue(detailBean.getName()));
        // The process item shows the process name but carries the process id as its tag, so its
        // label and its stored value differ. getStageAdvance() must not be null here, or this
        // throws before any form is shown.
        data.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "processId").setName("销售流程").setDefaultValue(detailBean.getStageAdvance().getProcessName()).setTag(detailBean.getStageAdvance().getProcessId()).setItemMust(true));
        // The site dropdown gets no options or default value here. Its list comes separately
        // through showSites, after refresh asks the model to load sites.
        data.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "siteId").setName("场馆"));
        data.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "intentions").setName("客户意向").setDropDownList(OptionLists.gradeOptions()).setDefaultValue(detailBean.getIntentions()));
        data.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "fuzeren").setDefaultValue(detailBean.getManagerName()).setName("负责人").setClearAddMap(true));
        data.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "remark").setDefaultValue(detailBean.getRemark()).setName("备注"));
        view.showFormItems(data);
    }

    @Override
    public void saveBusiness(HashMap<String, Object> data) {
        model.saveBusiness(data);
    }

    @Override
    public void showSites(List<SitesBean> sites) {
        view.showSites(sites);
    }

    @Override
    public void showMessage(String msg) {
        // Every message from the model is shown through the view's error display, whatever its
        // content.
        view.showError(msg);
    }

    @Override
    public void refresh() {
        model.loadSites();
    }
}
