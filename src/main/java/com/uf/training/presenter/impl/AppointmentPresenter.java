/*
 * Builds the next-visit appointment form and passes its saves to ContractVisitModel. The view
 * first receives a fixed form definition of three rows. The entered values go unchanged to the
 * model for saving. The model reports back through hideLoading and showMessage, which this
 * presenter relays to the view.
 */
package com.uf.training.presenter.impl;

import com.uf.form.bean.FormMultipleItem;
import com.uf.training.contract.FormListContract;
import com.uf.training.fragments.VisitDataSource;
import com.uf.training.model.impl.ContractVisitModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppointmentPresenter implements FormListContract.FormLoader {
    private FormListContract.FormListViewer view;
    private FormListContract.FormSaver model;

    public AppointmentPresenter(VisitDataSource fragment, FormListContract.FormListViewer callback) {
        this.view = callback;
        // The model is given this presenter so that its completion and tip calls reach the view.
        this.model = new ContractVisitModel(fragment, this);
    }
    @Override
    public void showLoading() {
        // Despite its name, this method builds the form definition rather than a loading state.
        // The rows are a title, a required text field keyed "topic" capped at 20 characters, and a
        // required date picker keyed "planDate".
        List<FormMultipleItem> list = new ArrayList<>();
        list.add(new FormMultipleItem(FormMultipleItem.SELECT_HEAD_TITLE).setName("预约下次拜访"));
        list.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "topic").setName("拜访主题").setHint("请输入").setItemMust(true).setMaxLength(20));
        list.add(new FormMultipleItem(FormMultipleItem.SELECT_DATE, "planDate").setName("计划日期").setHint("请选择").setItemMust(true));
        view.showFormItems(list);
    }

    @Override
    public void showData(HashMap<String, Object> map) {
        model.showSaveResult(map);
    }

    @Override
    public void hideLoading() {
        // The model signals the end of its work through this call, and the view ends its refresh.
        view.onRefreshFinished();
    }

    @Override
    public void showMessage(String empty) {
        view.showTip(empty);
    }
}
