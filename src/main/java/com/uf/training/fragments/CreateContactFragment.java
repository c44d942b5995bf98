/*
 * Shows a form for adding a contact to an existing customer, driven by a ContactAddPresenter that
 * calls back into this fragment. initView hands customerName to the presenter, and the form rows
 * arrive in showFormItems. Confirming collects the adapter values, adds customerId, submits them
 * and logs the map as JSON. onRefreshFinished reports success, posts refresh and close events on
 * RxBus and pops the page, while cancelling first asks for confirmation.
 */
package com.uf.training.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.dialog.ConfirmDialog;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.form.util.DividerItemDecoration;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.form.bean.FormMultipleItem;
import com.uf.training.R;
import com.uf.training.adapters.FormAddAdapter;
import com.uf.training.contract.FormPageContract;
import com.uf.training.event.ClosedEvent;
import com.uf.training.event.DetailRefreshEvent;
import com.uf.training.presenter.impl.ContactAddPresenter;

import java.util.HashMap;
import java.util.List;

public class CreateContactFragment extends BaseFragment implements FormPageContract.FormPageViewer {
    /**
     * Log tag for the debug output of submitted parameters.
     */
    private static final String TAG = "CreateContactFragment";
    private RecyclerView recyclerView;
    private FormPageContract.FormPageLoader presenter;
    private FormAddAdapter adapter;
    private String customerId;
    private String customerName;

    @Override
    protected void initData() {
        presenter = new ContactAddPresenter(this, this);
        // Both values come from the arguments, so the fragment must be built through newInstance
        // with a bundle.
        customerId = getArguments().getString("customerId");
        customerName = getArguments().getString("customerName");
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        titleBar.setLeftTextPadding(20, 0, 20, 0);
        titleBar.setRightTextPadding(20, 0, 20, 0);
        titleBar.setTitleMainText("新建联系人").setTitleMainTextColor(ContextCompat.getColor(context, R.color.common_title));
        titleBar.setLeftText("取消").setLeftTextColor(ContextCompat.getColor(context, R.color.common_cancle));
        titleBar.setRightText("确定").setRightTextColor(ContextCompat.getColor(context, R.color.common_blue));

        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving goes through a confirmation dialog instead of popping directly, unlike
                // the customer form.
                showCancelDialog();
            }
        });

        titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> params = adapter.collectValues();
                // customerId overwrites any form value under the same key before submission.
                params.put("customerId", customerId);
                //请求接口写在这里
                presenter.showData(params);
                Gson gson = new Gson();
                // The collected parameters are serialized with Gson and logged
                // after the submit request has been issued.
                Log.d(TAG, gson.toJson(params));
            }
        });
    }

    private void showCancelDialog() {
        // Declared final so the confirm listener can dismiss this same dialog.
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage("是否放弃新建");
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm(View v) {
                // The dialog is dismissed before pop() so it does not stay over the page being
                // removed.
                dialog.dismiss();
                pop();
            }
        });
        dialog.show();
    }

    public static CreateContactFragment newInstance(Bundle bundle) {
        CreateContactFragment c = new CreateContactFragment();
        c.setArguments(bundle);
        return c;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_form;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findView(R.id.list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_bg, DensityUtils.dp2px(context, 15.0F)));
        // Called after recyclerView is set up, since showFormItems needs it when attaching the
        // adapter.
        presenter.showMessage(customerName);
    }

    @Override
    public void showFormItems(List<FormMultipleItem> contents) {
        // The adapter is only assigned here, so the confirm action depends on rows having been
        // delivered first.
        adapter = new FormAddAdapter(context, contents, getFragmentManager());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onRefreshFinished() {
        ToastUtils.show(context, "联系人新建成功!");
        // DetailRefreshEvent is posted before ClosedEvent, and both go out before this fragment
        // pops itself.
        RxBus.getInstance().post(new DetailRefreshEvent());
        RxBus.getInstance().post(new ClosedEvent());
        pop();
    }

    @Override
    public void showTip(String msg) {
        // Any message from the presenter is shown as a toast as-is.
        ToastUtils.show(context, msg);
    }
}
