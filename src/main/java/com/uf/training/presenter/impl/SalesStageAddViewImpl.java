/*
 * Builds the add-stage form and relays stage lists and submissions between a ProcessCallback and a
 * ProcessModelImpl. The model is created from this object and the SaleStageFragment. Anything
 * passed to showProcessList is forwarded to the callback's showProcesses, and messages and the end
 * of loading go to the callback as well. The stageId dropdown is created without choices, so its
 * options must be supplied separately.
 */
package com.uf.training.presenter.impl;

import android.graphics.Color;

import com.uf.basiclibrary.utils.DateUtils;
import com.uf.beanlibrary.common.ProcessBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.training.callback.ProcessCallback;
import com.uf.training.fragments.SaleStageFragment;
import com.uf.training.model.SalesStagePresenter;
import com.uf.training.model.impl.ProcessModelImpl;
import com.uf.training.presenter.SalesStageAddView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SalesStageAddViewImpl implements SalesStageAddView {
    private ProcessCallback view;
    private SalesStagePresenter presenter;

    public SalesStageAddViewImpl(SaleStageFragment addCustomerFragment, ProcessCallback view) {
        this.view = view;
        presenter = new ProcessModelImpl(this, addCustomerFragment);

    }


    @Override
    public void showAddForm(String processId, String managerUserName) {
        List<FormMultipleItem> formItems = new ArrayList<>();
        // The current year becomes the date picker's minimum year, and the picker's default is
        // DateUtils.getCurrentDate(), so earlier years are not offered.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        formItems.add(new FormMultipleItem(FormMultipleItem.SELECT_DATE,"advanceDate")
                .setName("日期")
                .setDefaultValue(DateUtils.getCurrentDate())
                .setItemMust(true)
                .setMinYear(year));
        formItems.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW,"process")
                .setName("销售流程")
                .setNameTvColor(Color.parseColor("#929292"))
                .setDefaultValue(processId)
                .setClearAddMap(true));
        // Unlike the other fields, this required dropdown gets no dropdown list or default value
        // here.
        formItems.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "stageId")
                .setName("销售阶段推进至")
                .setItemMust(true));
        formItems.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "remark")
                .setItemMust(true)
                .setName("阶段描述"));

        formItems.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW,"manager")
                .setDefaultValue(managerUserName)
                .setName("负责人")
                .setClearAddMap(true)
                );
        view.showFormItems(formItems);
    }

    @Override
    public void submitForm(HashMap<String, Object> data) {
        // Submission goes to submitProcess, and loadStages maps to loadProcesses on the same
        // model.
        presenter.submitProcess(data);
    }

    @Override
    public void loadStages(String processId) {
        presenter.loadProcesses(processId);
    }

    @Override
    public void showMessage(String msg) {
        view.showError(msg);
    }

    @Override
    public void hideLoading() {
        view.hideLoading();
    }



    @Override
    public void showProcessList(List<ProcessBean> processBeanList) {
        view.showProcesses(processBeanList);
    }

}
