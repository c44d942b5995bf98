/*
 * Collects a child's growth-record entry in a form and submits it for the customer passed in the
 * arguments. initView asks the presenter for data, and the presenter answers through
 * showFormItems, which installs the adapter. On submit the form values get the customer id and
 * have the record date converted to epoch seconds. They go to the presenter only if at least one
 * field is filled in. Success closes the screen and broadcasts a detail refresh; showTip reports
 * messages and also closes the loading dialog.
 */
package com.uf.training.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.dialog.ConfirmDialog;
import com.uf.basiclibrary.dialog.LoadingDialog;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.form.util.DividerItemDecoration;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.form.bean.FormMultipleItem;
import com.uf.training.R;
import com.uf.training.contract.ApprovalContract;
import com.uf.training.adapters.FormAddAdapter;
import com.uf.training.event.DetailRefreshEvent;
import com.uf.training.presenter.impl.CustomerRecordPresenter;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class GrowthRecordFragment extends BaseFragment implements ApprovalContract.ApprovalViewer {
    private static final String TAG = "GrowthRecordFragment";
    private String customerName;
    private FormAddAdapter adapter;
    private RecyclerView recyclerView;
    public LoadingDialog loadingDialog;
    private String customerId;
    private ApprovalContract.ApprovalLoader presenter;

    public static GrowthRecordFragment newInstance(Bundle bundle) {
        GrowthRecordFragment fragment =new GrowthRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        presenter =new CustomerRecordPresenter(this,this);
        // customerId is added to the submitted values; customerName is passed to the presenter in
        // initView.
        customerId =getArguments().getString("customerId");
        customerName =getArguments().getString("customerName");
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        titleBar.setLeftTextPadding(20, 0, 20, 0);
        titleBar.setRightTextPadding(20, 0, 20, 0);
        titleBar.setTitleMainText("新建成长记录").setTitleMainTextColor(ContextCompat.getColor(context, R.color.common_title));
        titleBar.setLeftText("取消").setLeftTextColor(ContextCompat.getColor(context, R.color.common_cancle));
        titleBar.setRightText("提交").setRightTextColor(ContextCompat.getColor(context, R.color.common_blue));
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog dialog =new ConfirmDialog(context);
                dialog.setMessage("是否放弃新建");
                dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(View v) {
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
                final HashMap<String, Object> values = adapter.collectValues();
                // The customer id comes from the arguments, not from a form row.
                values.put("customerId",customerId);
                String endDate1 = values.get("recordDate").toString();
                // The date row holds text in the "yyyy年MM月dd日" pattern. It is parsed in the
                // device's default time zone to midnight of that day, and the millisecond value is
                // divided by 1000 to give seconds.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                try {
                    long startMd = simpleDateFormat.parse(endDate1).getTime()/1000;
                    // The converted value replaces the text as a string of seconds. If parsing
                    // throws, for example on an empty date, the original text stays in the map.
                    values.put("recordDate",String.valueOf(startMd));
                }catch (Exception e){

                }
                submitRecord(values);
            }
        });
    }

    private void submitRecord(HashMap<String, Object> values) {
        Log.d(TAG, new Gson().toJson(values));
        // The record is rejected only when all six fields are empty, so any single filled field,
        // including a parsed date, allows submission.
        if(TextUtils.isEmpty(values.get("recordDate").toString())&&TextUtils.isEmpty(values.get("height").toString())
                &&TextUtils.isEmpty(values.get("weight").toString())&&TextUtils.isEmpty(values.get("character").toString())
                &&TextUtils.isEmpty(values.get("needs").toString())&&TextUtils.isEmpty(values.get("remark").toString())){
            ToastUtils.show(context,"请输入成长记录信息");
        } else{
            loadingDialog.show();
            // The loading dialog stays up until onRefreshFinished or showTip dismisses it.
            presenter.showData(values);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_form;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(context);
        recyclerView = (RecyclerView) findView(R.id.list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,
                R.drawable.divider_bg, DensityUtils.dp2px(context, 15.0F))); // 分割线
        // customerName is passed to the presenter here; the form rows themselves come back through
        // showFormItems.
        presenter.showMessage(customerName);
    }

    @Override
    protected void initListeners() {

    }





    @Override
    public void showFormItems(List<FormMultipleItem> formItems) {
        // Only the adapter is set; this form registers no row callbacks.
        adapter =new FormAddAdapter(context,formItems,getFragmentManager());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefreshFinished() {
        ToastUtils.show(getActivity(),"新建成功");
        loadingDialog.dismiss();
        // Broadcasts a detail refresh so that listening screens reload before this one closes.
        RxBus.getInstance().post(new DetailRefreshEvent());
        pop();

    }

    @Override
    public void showTip(String msg) {
        // Dismissing here ensures a message from the presenter never leaves the submit spinner
        // showing.
        loadingDialog.dismiss();
        ToastUtils.show(getActivity(), msg);
    }
}
