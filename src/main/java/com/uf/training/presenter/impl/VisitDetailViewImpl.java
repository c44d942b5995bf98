/*
 * Adapts visit data for an edit-visit screen. It turns a visit detail bean into form rows, and
 * link man and business lists into bottom-sheet items, for a VisitContract.VisitViewer. showData,
 * showMessage and showError do not touch the viewer; they forward to a LinkManModelImpl built from
 * the host fragment and this object. The form's shape depends on the visit status: status "1"
 * gives editable topic, contact, opportunity, plan date and remark rows, and any other status
 * gives read-only rows except for remark.
 */
package com.uf.training.presenter.impl;

import android.text.TextUtils;

import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.beanlibrary.crms.BusinessListBean;
import com.uf.beanlibrary.crms.VisitListDetailBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.bean.BottomItem;
import com.uf.training.R;
import com.uf.training.contract.VisitContract;
import com.uf.training.dictionary.ValueLabels;
import com.uf.training.fragments.EditVisitFragment;
import com.uf.training.model.impl.LinkManModelImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class VisitDetailViewImpl implements VisitContract.VisitLoader {
    /**
     * Used both to build the model and to read the label color through its context, so it must be
     * attached when showVisitDetail runs.
     */
    private EditVisitFragment host;
    private VisitContract.VisitViewer view;
    /**
     * Receives the forwarded data, messages and errors; it is built in the constructor around this
     * instance.
     */
    private VisitContract.VisitSaver presenter;


    public VisitDetailViewImpl(EditVisitFragment host, VisitContract.VisitViewer view) {
        this.host = host;

        this.view = view;
        presenter = new LinkManModelImpl(host, this);
    }

    @Override
    public void showData(HashMap<String, Object> map) {
        // The map is passed unchanged to the model's showSaveResult, and nothing is shown on the
        // viewer here.
        presenter.showSaveResult(map);
    }

    @Override
    public void showVisitDetail(VisitListDetailBean visitListDetailBean) {
        // The current year is passed to setMinYear on the plan date rows.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<FormMultipleItem> formItems = new ArrayList<>();
        // Status must be non-null, or equals throws NullPointerException. Only the exact string
        // "1" selects the editable layout; any other value, such as "2" or "", selects the
        // read-only one.
        if (visitListDetailBean.getStatus().equals("1")) {
            formItems.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "customerName")
                    .setName("学员")
                    .setDefaultValue(visitListDetailBean.getCustomerName())
                    .setNameTvColor(host.getContext().getResources().getColor(R.color.c_two))
                    .setClearAddMap(true)
            );
            formItems.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "topic")
                    .setName("拜访主题")
                    .setItemMust(true)
                    .setDefaultValue(visitListDetailBean.getTopic()));
            // This row gets no dropdown list or default value here; showLinkMen is the method that
            // builds contact choices as bottom items.
            formItems.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "contactId")
                    .setName("联系人"));
            // Status is shown through ValueLabels.appointmentStatusLabel and is read-only in both
            // branches.
            formItems.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "status")
                    .setName("拜访状态")
                    .setDefaultValue(ValueLabels.appointmentStatusLabel(visitListDetailBean.getStatus()))
                    .setNameTvColor(host.getContext().getResources().getColor(R.color.c_two))
                    .setClearAddMap(true));
            // The opportunity rows appear only when opptyId is non-empty. TextUtils.isEmpty treats
            // null and "" alike, so in both cases all three rows are skipped.
            if (!TextUtils.isEmpty(visitListDetailBean.getOpptyId())) {
                // This is an editable opportunity picker with no default value; the process and
                // stage rows below still show the bean's current names.
                formItems.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "opptyId").setName("关联商机"));
                formItems.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "processName").setName("销售流程")
                        .setDefaultValue(visitListDetailBean.getProcessName())
                        .setNameTvColor(host.getContext().getResources().getColor(R.color.c_two))
                        .setClearAddMap(true)
                );
                formItems.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "stageName").setName("销售阶段")
                        .setDefaultValue(visitListDetailBean.getStageName())
                        .setNameTvColor(host.getContext().getResources().getColor(R.color.c_two))
                        .setClearAddMap(true)
                );
            }
            // The plan date is the only required date; the finished date stays read-only in both
            // branches.
            formItems.add(new FormMultipleItem(FormMultipleItem.SELECT_DATE, "planDate")
                    .setName("计划日期")
                    .setDefaultValue(visitListDetailBean.getPlanDate())
                    .setItemMust(true)
                    .setMinYear(year));
            formItems.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "finishedDate")
                    .setName("完成日期")
                    .setDefaultValue(visitListDetailBean.getFinishedDate())
                    .setNameTvColor(host.getContext().getResources().getColor(R.color.c_two))
                    .setClearAddMap(true)
            );
            formItems.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "managerUserName")
                    .setName("负责人")
                    .setDefaultValue(visitListDetailBean.getManagerUserName())
                    .setNameTvColor(host.getContext().getResources().getColor(R.color.c_two))
                    .setClearAddMap(true));
            // Remark is optional and editable in both branches.
            formItems.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "remark")
                    .setName("备注")
                    .setDefaultValue(visitListDetailBean.getRemark()));
        } else {
            // This branch uses the same field keys as the editable one, but every row except
            // remark is a read-only text row.
            formItems.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "customerName")
                    .setName("学员")
                    .setDefaultValue(visitListDetailBean.getCustomerName())
                    .setNameTvColor(host.getContext().getResources().getColor(R.color.c_two))
                    .setClearAddMap(true)
            );
            formItems.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "topic")
                    .setName("拜访主题")
                    .setDefaultValue(visitListDetailBean.getTopic())
                    .setNameTvColor(host.getContext().getResources().getColor(R.color.c_two))
                    .setClearAddMap(true));
            // The row keeps the contactId key but shows the contact's name, not its id.
            formItems.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "contactId")
                    .setName("联系人")
                    .setDefaultValue(visitListDetailBean.getContactName())
                    .setNameTvColor(host.getContext().getResources().getColor(R.color.c_two))
                    .setClearAddMap(true));

            formItems.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "status")
                    .setName("拜访状态")
                    .setDefaultValue(ValueLabels.appointmentStatusLabel(visitListDetailBean.getStatus()))
                    .setNameTvColor(host.getContext().getResources().getColor(R.color.c_two))
                    .setClearAddMap(true));
            if (!TextUtils.isEmpty(visitListDetailBean.getOpptyId())) {
                // Likewise, the opptyId row shows the opportunity's name.
                formItems.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "opptyId").setName("关联商机")
                        .setDefaultValue(visitListDetailBean.getOpptyName())
                        .setNameTvColor(host.getContext().getResources().getColor(R.color.c_two))
                        .setClearAddMap(true));
                formItems.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "processName").setName("销售流程")
                        .setDefaultValue(visitListDetailBean.getProcessName())
                        .setNameTvColor(host.getContext().getResources().getColor(R.color.c_two))
                        .setClearAddMap(true));
                formItems.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "stageName").setName("销售阶段")
                        .setDefaultValue(visitListDetailBean.getStageName())
                        .setNameTvColor(host.getContext().getResources().getColor(R.color.c_two))
                        .setClearAddMap(true));

            }
            formItems.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "planDate")
                    .setName("计划日期")
                    .setDefaultValue(visitListDetailBean.getPlanDate())
                    .setNameTvColor(host.getContext().getResources().getColor(R.color.c_two))
                    .setClearAddMap(true)
                    .setMinYear(year));
            formItems.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "finishedDate")
                    .setName("完成日期")
                    .setDefaultValue(visitListDetailBean.getFinishedDate())
                    .setNameTvColor(host.getContext().getResources().getColor(R.color.c_two))
                    .setClearAddMap(true)
            );
            formItems.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "managerUserName")
                    .setName("负责人")
                    .setDefaultValue(visitListDetailBean.getManagerUserName())
                    .setNameTvColor(host.getContext().getResources().getColor(R.color.c_two))
                    .setClearAddMap(true));
            formItems.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "remark")
                    .setName("备注")
                    .setDefaultValue(visitListDetailBean.getRemark()));
        }
        view.showFormItems(formItems);
    }

    @Override
    public void showLoading() {
        view.onRefreshFinished();
    }


    @Override
    public void showEmpty(String msg) {
        view.showTip(msg);
    }

    @Override
    public void showMessage(String msg) {
        presenter.showSaveMessage(msg);
    }

    @Override
    public void showLinkMen(List<AllLinkManBean> manBeanList) {
        List<BottomItem> mapItems = new ArrayList<>();
        for (AllLinkManBean manBean : manBeanList) {
            BottomItem item = new BottomItem();
            item.setTitle(manBean.getName());
            item.setValue(manBean.getContactId());
            mapItems.add(item);
        }
        view.showBottomItems(mapItems);
    }

    @Override
    public void showError(String msg) {
        presenter.showSaveError(msg);

    }

    @Override
    public void showBusinessList(List<BusinessListBean> businessListBeans) {
        List<BottomItem> mapItems = new ArrayList<>();
        for (BusinessListBean bean : businessListBeans) {

            BottomItem item = new BottomItem();
            item.setTitle(bean.getName());
            item.setValue(bean.getOpptyId());
            item.setKey(bean.getProcessName());
            item.setSubtitle(bean.getStageName());
            mapItems.add(item);
        }
        view.showBottomItemsExtra(mapItems);
    }


}
