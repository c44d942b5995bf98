/*
 * Shows one sale stage record as a mostly read-only form and passes edits to a
 * SaleStageEditModelImpl. The constructor keeps the fragment as host, both to build the model and
 * to read the label color from the fragment's context resources. As a result, showSaleStage needs
 * the fragment attached to a context. Messages and the end of loading go back through the
 * FormOptionsCallback.
 */
package com.uf.training.presenter.impl;

import com.uf.beanlibrary.crms.SaleStageRecordBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.training.R;
import com.uf.training.callback.FormOptionsCallback;
import com.uf.training.fragments.EditSaleStageRecordFragment;
import com.uf.training.model.SaleStageEditPresenter;
import com.uf.training.model.impl.SaleStageEditModelImpl;
import com.uf.training.presenter.SaleStageEditView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SaleStageEditViewImpl implements SaleStageEditView  {

    private FormOptionsCallback view;
    private SaleStageEditPresenter presenter;
    /**
     * Used for resource lookups in showSaleStage; Fragment.getContext() returns null when the
     * fragment is not attached, and calling getResources() on it then throws.
     */
    private EditSaleStageRecordFragment host;

    public SaleStageEditViewImpl(final EditSaleStageRecordFragment host, FormOptionsCallback view) {
        this.view = view;
        this.host = host;
        presenter = new SaleStageEditModelImpl(this, host);
    }

    @Override
    public void showSaleStage(SaleStageRecordBean saleStageRecordBean) {
        List<FormMultipleItem> formItems = new ArrayList<>();

        formItems.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW,"date")
                .setName("日期")
                .setDefaultValue(saleStageRecordBean.getAdvanceDate())
                .setClearAddMap(true)
                .setNameTvColor(host.getContext().getResources().getColor(R.color.c_two)));
        formItems.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW,"process")
                .setName("销售流程")
                .setDefaultValue(saleStageRecordBean.getProcessName())
                .setClearAddMap(true)
                .setNameTvColor(host.getContext().getResources().getColor(R.color.c_two)));
        formItems.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW,"stage")
                .setName("销售阶段推进至")
                .setDefaultValue(saleStageRecordBean.getStageName())
                .setClearAddMap(true)
                .setNameTvColor(host.getContext().getResources().getColor(R.color.c_two)));
        formItems.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT,"remark").setDefaultValue(saleStageRecordBean.getRemark()).setItemMust(true).setName("备注"));
        formItems.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW,"manager")
                .setDefaultValue(saleStageRecordBean.getManagerName())
                .setName("负责人")
                .setClearAddMap(true)
                .setNameTvColor(host.getContext().getResources().getColor(R.color.c_two)));
        view.showFormItems(formItems);
    }



    @Override
    public void submitForm(HashMap<String, Object> submitData) {
        // Hands the edited map straight to the model with no checks here.
        presenter.submit(submitData);
    }


    @Override
    public void showMessage(String msg) {
        // Forwards to the callback like hideLoading does; every message is displayed through
        // showError.
        view.showError(msg);
    }

    @Override
    public void hideLoading() {
        view.hideLoading();
    }


}
