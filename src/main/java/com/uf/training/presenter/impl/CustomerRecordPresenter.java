/*
 * Builds the growth-record form for a customer, and passes save results between a ProcessModel and
 * the ApprovalViewer. The constructor reads a common-constants JSON from shared preferences into
 * character and needs lists. buildOptionList later turns these lists into label choices, so the
 * form shows empty label pickers when nothing was stored. showMessage takes the customer's display
 * text and shows the form. showData hands the entered values to the model. showLoading and
 * showError report completion and tips to the view.
 */
package com.uf.training.presenter.impl;

import android.support.v4.content.ContextCompat;
import android.text.InputType;

import com.google.gson.Gson;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.utils.SpUtils;
import com.uf.beanlibrary.common.ConstsBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.bean.BottomItem;
import com.uf.training.R;
import com.uf.training.contract.ApprovalContract.ApprovalLoader;
import com.uf.training.contract.ApprovalContract.ApprovalSaver;
import com.uf.training.contract.ApprovalContract.ApprovalViewer;
import com.uf.training.fragments.GrowthRecordFragment;
import com.uf.training.model.impl.ProcessModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 成长记录 成长记录表单
 */
public class CustomerRecordPresenter implements ApprovalLoader {

    private ApprovalViewer view;
    private ApprovalSaver model;
    private GrowthRecordFragment fragment;
    /**
     * Both lists stay null when no constants could be read; buildOptionList checks for that case.
     */
    private List<ConstsBean.CharacterBean> characters;
    private List<ConstsBean.NeedsBean> needs;

    public CustomerRecordPresenter(GrowthRecordFragment fragment, ApprovalViewer view) {
        this.view = view;
        this.fragment = fragment;
        model = new ProcessModel(fragment, this);
        // The constants are read from the preferences file "spName" under the key
        // "commonConstants".
        SpUtils spUtils = new SpUtils(fragment.getActivity(), "spName");
        ConstsBean bean = new Gson().fromJson(spUtils.getString("commonConstants", ""), ConstsBean.class);
        // A null parse result leaves both lists null instead of failing the constructor.
        if (bean != null) {
            characters = bean.getCharacter();
            needs = bean.getNeeds();
        }
    }

    @Override
    public void showMessage(String msg) {
        List<FormMultipleItem> data = new ArrayList<>();
        // The incoming text becomes the read-only linked-customer value, not an error message.
        data.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "customerId").setName("关联客户").setDefaultValue(msg).setClearAddMap(true).setNameTvColor(ContextCompat.getColor(fragment.getContext(), R.color.nine_two)));
        // The record date defaults to DateUtils.getCurrentDate(), so an untouched picker still
        // submits a date.
        data.add(new FormMultipleItem(FormMultipleItem.SELECT_DATE, "recordDate").setName("记录日期").setHint("请选择").setDefaultValue(DateUtils.getCurrentDate()));
        // Height and weight take at most three digits each from a numeric keyboard, for example
        // 175 cm or 62 kg.
        data.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "height").setName("身高(cm)").setHint("请输入").setItemInputType(InputType.TYPE_CLASS_NUMBER).setMaxLength(3));
        data.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "weight").setName("体重(kg)").setHint("请输入").setItemInputType(InputType.TYPE_CLASS_NUMBER).setMaxLength(3));
        // Type 1 selects the stored character list and type 2 the needs list.
        data.add(new FormMultipleItem(FormMultipleItem.SELECT_LABEL, "character").setName("性格特点").setHint("请选择").setDropDownList(buildOptionList(1)).setLabelTitle("性格特点(可选)"));
        data.add(new FormMultipleItem(FormMultipleItem.SELECT_LABEL, "needs").setName("需求信息").setHint("请选择").setDropDownList(buildOptionList(2)).setLabelTitle("需求信息(可选)"));
        data.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "remark").setName("备注"));
        view.showFormItems(data);
    }

    /**
     * Maps the stored constants to options, each titled with its name and valued with its type.
     * Passing 1 selects characters and 2 selects needs. Any other type, or a list that is still
     * null, gives an empty list, never null.
     */
    private List<BottomItem> buildOptionList(int type) {
        List<BottomItem> options = new ArrayList<>();
        if (type == 1 && characters != null) {
            for (ConstsBean.CharacterBean character : characters) {
                BottomItem item = new BottomItem();
                item.setTitle(character.getName());
                item.setValue(character.getType());
                options.add(item);
            }
        } else if (type == 2 && needs != null) {
            for (ConstsBean.NeedsBean need : needs) {
                BottomItem item = new BottomItem();
                item.setTitle(need.getName());
                item.setValue(need.getType());
                options.add(item);
            }
        }
        return options;
    }

    @Override
    public void showData(HashMap<String, Object> systemData) {
        // Entered values go to the model unchanged. Saving and its result are handled there.
        model.showSaveResult(systemData);
    }

    @Override
    public void showLoading() {
        view.onRefreshFinished();
    }

    @Override
    public void showError(String msg) {
        view.showTip(msg);
    }
}
