/*
 * Turns a link man bean into form rows for a FormListCallback and sends the edited values to a
 * SubmitModelImpl. The constructor builds that model from this object and the fragment.
 * hideLoading and showMessage both forward to the callback, so anything that calls them back
 * reaches the screen through it. showLinkMan dereferences the bean for every row, so it needs a
 * non-null bean.
 */
package com.uf.training.presenter.impl;

import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.training.callback.FormListCallback;
import com.uf.training.dictionary.OptionLists;
import com.uf.training.fragments.EditLinkManFragment;
import com.uf.training.model.LinkManEditPresenter;
import com.uf.training.model.impl.SubmitModelImpl;
import com.uf.training.presenter.LinkManEditView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LinkManEditViewImpl implements LinkManEditView {

    private FormListCallback view;
    private LinkManEditPresenter presenter;

    /**
     * The model is created once per instance, and one callback serves both form display and
     * message reporting.
     */
    public LinkManEditViewImpl(EditLinkManFragment linkManEditFragment, FormListCallback view) {
        this.view = view;
        presenter = new SubmitModelImpl(this, linkManEditFragment);
    }

    @Override
    public void showLinkMan(AllLinkManBean bean,String customerName) {
        List<FormMultipleItem> formItems = new ArrayList<>();
        formItems.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW,"contactId")
                .setName("关联客户")
                .setDefaultValue(customerName)
                .setTag(bean.getContactId())
                );
        formItems.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT,"name")
                .setName("联系人姓名")
                .setItemMust(true)
                .setDefaultValue(bean.getName()));
        formItems.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN,"relation")
                .setName("与客户关系")
                .setItemMust(true)
                .setDropDownList(OptionLists.relationOptions())
                .setDefaultValue(bean.getRelation()));
        formItems.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT,"phone").setDefaultValue(bean.getPhone()).setItemMust(true).setName("电话"));
        formItems.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT,"wechat").setDefaultValue(bean.getWechat()).setName("微信"));
        formItems.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT,"remark").setDefaultValue(bean.getRemark()).setName("备注"));
        view.showFormItems(formItems);
    }

    @Override
    public void submitForm(HashMap<String, Object> submitData) {
        // The map goes to the model unchanged; this class does no checking of its own.
        presenter.submit(submitData);
    }


    @Override
    public void hideLoading() {
        view.hideLoading();
    }

    @Override
    public void showMessage(String msg) {
        // Messages are routed to the callback's showError instead of a separate message method.
        view.showError(msg);
    }

}
