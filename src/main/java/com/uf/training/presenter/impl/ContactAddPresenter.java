/*
 * Builds the form for adding a contact to a customer, and passes save results and errors between
 * an ApprovalModel and the FormPageViewer. The model is created with this presenter as its
 * callback. showMessage builds and shows the form, using the given text as the linked customer's
 * displayed value. showData hands the collected form values to the model to save. showLoading
 * reports completion to the view, and showError shows a tip. The fragment is kept only for its
 * context, which is used to colour the customer label.
 */
package com.uf.training.presenter.impl;

import android.support.v4.content.ContextCompat;
import android.text.InputType;

import com.uf.form.bean.FormMultipleItem;
import com.uf.training.R;
import com.uf.training.contract.FormPageContract.FormPageLoader;
import com.uf.training.contract.FormPageContract.FormPageSaver;
import com.uf.training.contract.FormPageContract.FormPageViewer;
import com.uf.training.dictionary.OptionLists;
import com.uf.training.fragments.CreateContactFragment;
import com.uf.training.model.impl.ApprovalModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 创建一个新的联系人presenter
 */
public class ContactAddPresenter implements FormPageLoader {

    private FormPageViewer view;
    private FormPageSaver model;
    private CreateContactFragment fragment;

    public ContactAddPresenter(CreateContactFragment fragment, FormPageViewer view) {
        this.view = view;
        this.fragment = fragment;
        model = new ApprovalModel(fragment, this);
    }

    @Override
    public void showMessage(String msg) {
        // The incoming text becomes the default value of the read-only customer item, not an error
        // shown to the user.
        List<FormMultipleItem> data = new ArrayList<>();
        data.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "customerId").setName("关联客户").setDefaultValue(msg).setClearAddMap(true).setNameTvColor(ContextCompat.getColor(fragment.getContext(), R.color.nine_two)));
        data.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "name").setName("联系人姓名").setItemMust(true));
        // Relation, name and phone are the required fields. The relation choices come from the
        // fixed OptionLists.relationOptions() list.
        data.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "relation").setName("与客户关系").setHint("请选择").setDropDownList(OptionLists.relationOptions()).setItemMust(true));
        // The phone field takes up to 11 characters from a numeric keyboard. This caps the length
        // but does not check the format.
        data.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "phone").setName("电话").setItemMust(true).setMaxLength(11).setItemInputType(InputType.TYPE_CLASS_NUMBER));
        data.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "wechat").setName("微信"));
        data.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "remark").setName("备注"));
        // A separator sets the default-contact switch apart from the text fields above it.
        data.add(new FormMultipleItem(FormMultipleItem.SEPARATOR));
        data.add(new FormMultipleItem(FormMultipleItem.SELECT_SWTICH, "isDefault").setName("是否设为默认联系人"));
        view.showFormItems(data);
    }

    @Override
    public void showData(HashMap<String, Object> systemData) {
        // Form values go straight to the model for saving. No validation happens in this
        // presenter.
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
