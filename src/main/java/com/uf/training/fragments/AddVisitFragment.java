/*
 * Builds a six-row form for creating a visit for one customer, prefills it from the arguments
 * bundle, and submits it through a presenter. initData reads the arguments and creates the
 * presenter. initView then builds the adapter and asks the presenter for the customer's
 * opportunities and contacts. The presenter's results come back through showDialogItems and
 * showDialogOptions, which fill the dropdown rows at fixed positions 2 and 3. Submitting collects
 * the adapter's values, rewrites planDate as epoch seconds and calls saveVisit; hideLoading or
 * showError ends the wait. Picking another customer (request 10) clears the contact and
 * opportunity choices and reloads both lists.
 */
package com.uf.training.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.uf.basiclibrary.dialog.ConfirmDialog;
import com.uf.basiclibrary.dialog.LoadingDialog;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.form.util.DividerItemDecoration;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.form.callback.TextCallback;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.bean.BottomItem;
import com.uf.training.R;
import com.uf.training.adapters.FormAddAdapter;
import com.uf.training.callback.BottomDialogCallback;
import com.uf.training.event.DetailRefreshEvent;
import com.uf.training.event.StageAdvancedEvent;
import com.uf.training.presenter.LinkManBusinessView;
import com.uf.training.presenter.impl.RelatedItemsPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AddVisitFragment extends BaseFragment implements BottomDialogCallback {
    private static final String TAG = "AddVisitFragment";

    /**
     * These hold the values read from the arguments. onFragmentResult reads the picked customer
     * into locals of the same names, so these fields keep the argument values. opptyId is the only
     * one it changes, setting it to null.
     */
    private String customerId, customerName, opptyId, opptyName, managerName;
    private RecyclerView recyclerView;
    private FormAddAdapter adapter;
    private LinkManBusinessView presenter;
    /**
     * Created in initView, shown when the form is submitted, and dismissed by hideLoading on
     * success or showError on failure.
     */
    public LoadingDialog loadingDialog;

    public static AddVisitFragment newInstance(Bundle bundle) {
        AddVisitFragment fragment = new AddVisitFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        // initView calls loadBusinesses and loadLinkMen on this presenter, so initData must run
        // before initView. A missing argument key leaves its field null; a null opptyId means no
        // opportunity is preselected.
        presenter = new RelatedItemsPresenter(this, this);
        customerId = getArguments().getString("customerId");
        customerName = getArguments().getString("customerName");
        managerName = getArguments().getString("managerName");
        opptyId = getArguments().getString("opptyId");
        opptyName = getArguments().getString("opptyName");
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        titleBar.setLeftTextPadding(20, 0, 20, 0);
        titleBar.setRightTextPadding(20, 0, 20, 0);
        titleBar.setTitleMainText("新建拜访").setTitleMainTextColor(ContextCompat.getColor(activity, R.color.common_title));
        titleBar.setLeftText("取消").setLeftTextColor(ContextCompat.getColor(activity, R.color.common_cancle));
        titleBar.setRightText("提交").setRightTextColor(ContextCompat.getColor(activity, R.color.common_blue));
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is popped only after the user confirms. Closing the dialog any other
                // way leaves the form and its entered values in place.
                final ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setMessage("是否放弃新建");
                dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(View view) {
                        dialog.dismiss();
                        pop();
                    }
                });
                dialog.show();
            }
        });
        titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keys are the item keys from buildFormItems, such as "topic", "contactId" and
                // "planDate".
                HashMap<String, Object> values = adapter.collectValues();
                Log.d(TAG, new Gson().toJson(values));

                // convert the chosen date into a unix timestamp in seconds
                String dateTimeString = values.get("planDate").toString();
                // Parses the picker's text as year, month and day separated by the Chinese date
                // characters, giving local midnight. Dividing by 1000 truncates to seconds, so
                // getTime 1700000000123 becomes "1700000000".
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
                try {
                    Date date = format.parse(dateTimeString);
                    String stamp = String.valueOf(date.getTime() / 1000);
                    values.put("planDate", stamp);
                } catch (Exception ignored) {
                }
                Log.d(TAG, new Gson().toJson(values));
                // The dialog stays up until the presenter answers through hideLoading or
                // showError.
                loadingDialog.show();
                presenter.saveVisit(values);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_form;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(activity);
        recyclerView = (RecyclerView) findView(R.id.list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_bg, DensityUtils.dp2px(activity, 15.0F)));
        // The order of buildFormItems fixes the row positions 1, 2 and 3 that onFragmentResult,
        // showDialogItems and showDialogOptions index directly.
        adapter = new FormAddAdapter(activity, buildFormItems(), getFragmentManager());
        recyclerView.setAdapter(adapter);
        adapter.setChooseJumpListener(new TextCallback() {
            @Override
            public void onTextSubmit(String text) {
                // Opens the customer picker with request code 10, which onFragmentResult handles.
                // The submitted text is not used.
                startForResult(SelectCustomerFragment.newInstance(), 10);
            }
        });
        // Both lists first load for the customer given in the arguments.
        presenter.loadBusinesses(customerId);
        presenter.loadLinkMen(customerId);
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Rows are, in order: topic, customer, contact, opportunity, plan date and manager. Each key
     * becomes a key in collectValues. The customer row displays customerName while its tag holds
     * customerId. setMinYear(year) keeps the date picker from going below the current year.
     */
    private List<FormMultipleItem> buildFormItems() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        List<FormMultipleItem> dataArray = new ArrayList<>();
        dataArray.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "topic").setName("拜访主题").setItemMust(true));
        dataArray.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "customerId").setName("关联客户").setDefaultValue(customerName).setTag(customerId).setItemMust(true));
        dataArray.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "contactId").setName("联系人").setHint("请选择").setItemMust(true));
        dataArray.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "opptyId").setName("关联商机").setHint("请选择"));
        dataArray.add(new FormMultipleItem(FormMultipleItem.SELECT_DATE, "planDate").setName("计划日期").setHint("请选择").setItemMust(true).setMinYear(year));
        dataArray.add(new FormMultipleItem(FormMultipleItem.TEXT_VIEW, "name").setName("负责人").setDefaultValue(managerName).setClearAddMap(true));
        return dataArray;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a picker result under request 10 with RESULT_OK is handled. The picker returns the
        // name under "name", the id under "type" and the manager under "manager".
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            String customerName = data.getString("name");
            String customerId = data.getString("type");
            String manager = data.getString("manager");
            Log.d(TAG, "manager----->" + manager);
            // Row 1 is the customer row: its tag takes the new id, and the "customerId" value
            // takes the display name.
            FormMultipleItem item = adapter.getData().get(1);
            item.setTag(customerId);
            adapter.values.put("customerId", customerName);
            adapter.values.put("name", manager);
            // The old customer's contact and opportunity no longer apply: both lists reload for
            // the new customer.
            adapter.values.remove("contactId");
            adapter.values.remove("opptyId");
            // Clearing opptyId stops showDialogOptions from restoring the previous customer's
            // opportunity into the reloaded list.
            opptyId = null;
            presenter.loadBusinesses(customerId);
            presenter.loadLinkMen(customerId);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showDialogItems(List<BottomItem> dialogItems) {
        // Row 2 is the contact dropdown, so only that row is redrawn.
        FormMultipleItem item = adapter.getData().get(2);
        item.setDropDownList(dialogItems);
        adapter.notifyItemChanged(2);
    }

    @Override
    public void showDialogOptions(List<BottomItem> dialogOptions) {
        // Row 3 is the opportunity dropdown. An opptyId from the arguments is written back as its
        // selected value each time the options arrive. The whole list is then redrawn.
        FormMultipleItem item = adapter.getData().get(3);
        item.setDropDownList(dialogOptions);
        if (!TextUtils.isEmpty(opptyId))
            adapter.values.put("opptyId", opptyId);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoading() {
        // On success the loading dialog closes and two events are posted before the form pops. A
        // customer detail screen subscribed to DetailRefreshEvent reloads itself.
        loadingDialog.dismiss();
        ToastUtils.show(getActivity(), "新建拜访成功");
        RxBus.getInstance().post(new DetailRefreshEvent());
        RxBus.getInstance().post(new StageAdvancedEvent());
        pop();
    }

    @Override
    public void showError(String errorMsg) {
        // On failure only the dialog closes, so the form stays open with its values for another
        // try.
        loadingDialog.dismiss();
        ToastUtils.show(getHostContext(), errorMsg);
    }
}
