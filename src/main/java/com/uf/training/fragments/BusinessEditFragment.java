/*
 * Builds the "新建商机" form for creating a sales opportunity and submits it through the presenter.
 * initData reads the type and customer details from the arguments and creates the presenter.
 * initView sets up the list and passes those values to the presenter, and the form items come back
 * through showFormItems, which creates the adapter. Site and process lists from the presenter fill
 * dropdowns at fixed adapter positions 4 and 2. A customer picked in SelectCustomerFragment
 * returns through onFragmentResult and fills positions 1 and 5. After a successful submit,
 * onRefreshFinished broadcasts refresh events and closes the screen.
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

import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.dialog.ConfirmDialog;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.form.util.DividerItemDecoration;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.common.ProcessBean;
import com.uf.beanlibrary.common.SitesBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.bean.BottomItem;
import com.uf.form.callback.TextCallback;
import com.uf.training.R;
import com.uf.training.adapters.FormAddAdapter;
import com.uf.training.contract.ProcessSiteContract;
import com.uf.training.event.DetailRefreshEvent;
import com.uf.training.event.OpportunityRefreshEvent;
import com.uf.training.presenter.impl.OpportunityFormPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新建商机
 */
public class BusinessEditFragment extends BaseFragment implements ProcessSiteContract.SiteViewer {
    private static final String TAG = "BusinessEditFragment";
    private FormAddAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Starts at 1, but initData always overwrites it with getInt("type"), which yields 0 when the
     * key is absent.
     */
    private int type = 1;
    private String customerId, customerName, managerName;
    /**
     * The bundle should carry "type", "customerId", "customerName" and "managerName", because
     * initData reads all four from it.
     */
    public static BusinessEditFragment newInstance(Bundle bundle) {
        BusinessEditFragment fragment = new BusinessEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    private ProcessSiteContract.SiteLoader presenter;
    @Override
    protected void initData() {
        // initView calls this presenter, so it relies on initData having run first.
        presenter = new OpportunityFormPresenter(this, this);
        type = getArguments().getInt("type");
        customerId = getArguments().getString("customerId");
        customerName = getArguments().getString("customerName");
        managerName = getArguments().getString("managerName");
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        titleBar.setLeftTextPadding(20, 0, 20, 0);
        titleBar.setRightTextPadding(20, 0, 20, 0);
        titleBar.setTitleMainText("新建商机").setTitleMainTextColor(ContextCompat.getColor(getContext(), R.color.common_title));
        titleBar.setLeftText("取消").setLeftTextColor(ContextCompat.getColor(getContext(), R.color.common_cancle));
        titleBar.setRightText("提交").setRightTextColor(ContextCompat.getColor(getContext(), R.color.common_blue));
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling asks for confirmation, and the fragment is popped only after the user
                // confirms and the dialog is dismissed.
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setTitleText("是否放弃新建?");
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
            public void onClick(View view) {
                submit();
            }
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_form;
    }
    @Override
    protected void initView() {
        recyclerView = findView(R.id.list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(
                getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_bg, DensityUtils.dp2px(context, 15.0F)));
        // Passes the argument values so the presenter can build the form; the items arrive later
        // in showFormItems.
        presenter.showSiteDetail(type,customerId,customerName,managerName);
        presenter.showError("");
        presenter.showMessage("");
    }

    @Override
    protected void initListeners() {

    }


    @Override
    public void showFormItems(List<FormMultipleItem> items) {
        // The adapter exists only after this call, so submit, showSiteList, showProcessList and
        // onFragmentResult all depend on the form having been delivered first.
        adapter = new FormAddAdapter(context, items, getFragmentManager());
        recyclerView.setAdapter(adapter);
        adapter.setChooseJumpListener(new TextCallback() {
            @Override
            public void onTextSubmit(String text) {
                // The callback text is ignored; request code 10 ties the picker's result to the
                // branch in onFragmentResult.
                startForResult(SelectCustomerFragment.newInstance(), 10);
            }
        });
    }
    /**提交*/
    private void submit() {
        // Checks run in order and only the first failure is shown. A key that is missing from the
        // map passes its check. For example, {"name":"A","customerId":""} shows "请选择关联客户" and
        // sends nothing.
        HashMap<String, Object> values = adapter.collectValues();
        if (values.containsKey("name") && TextUtils.isEmpty(values.get("name").toString())) {
            ToastUtils.show(context, "请输入商机名称");
        } else if (values.containsKey("customerId") && TextUtils.isEmpty(values.get("customerId").toString())) {
            ToastUtils.show(context, "请选择关联客户");
        } else if (values.containsKey("processId") && TextUtils.isEmpty(values.get("processId").toString())) {
            ToastUtils.show(context, "请选择销售流程");
        } else {
            presenter.showData(values);
        }
    }

    @Override
    public void onRefreshFinished() {
        // Reached after the presenter reports a successful save. The two RxBus events let detail
        // and opportunity screens reload before this one is popped.
        ToastUtils.show(context,"商机新建成功!");
        RxBus rxBus = RxBus.getInstance();
        rxBus.post(new DetailRefreshEvent());
        rxBus.post(new OpportunityRefreshEvent());
        pop();
    }

    @Override
    public void showSiteList(List<SitesBean> result) {
        // Each SitesBean becomes a BottomItem, with the name as its title and the siteId as its
        // value.
        List<BottomItem> items = new ArrayList<>();
        for (SitesBean bean : result) {
            BottomItem item = new BottomItem();
            item.setTitle(bean.getName());
            item.setValue(bean.getSiteId());
            items.add(item);
        }
        // Index 4 is assumed to be the site dropdown in the form the presenter built; a different
        // item order would attach the list to the wrong field.
        adapter.getData().get(4).setDropDownList(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showProcessList(List<ProcessBean> result) {
        // Same conversion as for sites, with processId as each item's value.
        List<BottomItem> items = new ArrayList<>();
        for (ProcessBean bean : result) {
            BottomItem item = new BottomItem();
            item.setTitle(bean.getName());
            item.setValue(bean.getProcessId());
            items.add(item);
        }
        // Index 2 is assumed to be the sales-process dropdown.
        adapter.getData().get(2).setDropDownList(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showTip(String text) {
        ToastUtils.show(context, text);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle result) {
        super.onFragmentResult(requestCode, resultCode, result);
        // Only results from the customer picker (code 10) that end with RESULT_OK are applied.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            String manager = result.getString("manager");
            Log.d(TAG, "manager----->" + manager);
           // Item 1 keeps the returned "type" as its tag and shows "name" as its text, while item
           // 5 receives the returned manager name.
           adapter.getData().get(1).setTag(result.getString("type"));
            adapter.getData().get(1).setDefaultValue(result.getString("name"));
            adapter.getData().get(5).setDefaultValue(manager);
            adapter.notifyDataSetChanged();
        }
    }
}
