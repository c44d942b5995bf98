/*
 * Edits a contact person in a form. initData reads the contact, customer id and customer name from
 * the arguments and creates the presenter, and initView asks the presenter to show the contact.
 * The presenter answers through showFormItems, which builds the FormAddAdapter that Save reads
 * from. Save submits the form values plus customerId. hideLoading reports RESULT_OK to the
 * previous fragment before popping, and showError only toasts the message.
 */
package com.uf.training.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.uf.basiclibrary.base.BaseSwipeBackFragment;
import com.uf.basiclibrary.dialog.ConfirmDialog;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.util.DividerItemDecoration;
import com.uf.training.R;
import com.uf.training.adapters.FormAddAdapter;
import com.uf.training.callback.FormListCallback;
import com.uf.training.presenter.LinkManEditView;
import com.uf.training.presenter.impl.LinkManEditViewImpl;

import java.util.HashMap;
import java.util.List;

/**
 * 编辑联系人fragment
 */
public class EditLinkManFragment extends BaseSwipeBackFragment implements FormListCallback {
    private static final String TAG = "EditLinkManFragment";


    public EditLinkManFragment() {
        // Required empty public constructor
    }

    /**
     * Read from the linkman argument and passed to the presenter only to build the form. Save does
     * not add any of its fields to the submitted map.
     */
    private AllLinkManBean linkMan;
    private String customerId;
    private String customerName;
    private FormAddAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Created in initData. initView calls it, so initData has to have run first.
     */
    private LinkManEditView presenter;

    public static EditLinkManFragment newInstance(Bundle args) {
        EditLinkManFragment fragment = new EditLinkManFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        linkMan = (AllLinkManBean) getArguments().getSerializable("linkman");
        customerId = getArguments().getString("customerId");
        customerName = getArguments().getString("customerName");
        presenter = new LinkManEditViewImpl(this, this);
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setTitleMainText("编辑联系人")
                .setLeftText("取消")
                .setOnLeftTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for confirmation before leaving. The screen is popped only from
                        // onConfirm, after the dialog is dismissed.
                        final ConfirmDialog dialog = new ConfirmDialog(context);
                        dialog.setMessage("是否放弃编辑?");
                        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(View v) {
                                dialog.dismiss();
                                pop();
                            }
                        });
                        dialog.show();
                    }
                })
                .setRightText("保存")
                .setRightTextColor(ContextCompat.getColor(getHostContext(), R.color.common_blue))
                .setOnRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The submitted map is the form's values plus customerId. No contact
                        // identifier is added here, so one is sent only if it is among the form
                        // values.
                        HashMap<String, Object> collect = adapter.collectValues();
                        collect.put("customerId", customerId);
                        presenter.submitForm(collect);
                        // Logs the same map that was just passed to submitForm, as JSON.
                        Log.d(TAG, new Gson().toJson(collect));
                    }
                });
        titleBar.setLeftTextPadding(20, 0, 20, 0);
        titleBar.setRightTextPadding(20, 0, 20, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_linkman;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findView(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,
                R.drawable.divider_bg, DensityUtils.dp2px(context, 15.0F));
        divider.setDrawLastDivider(false);
        recyclerView.addItemDecoration(divider);
        // linkMan and customerName come from initData. The presenter replies through
        // showFormItems, which creates the adapter that Save depends on.
        presenter.showLinkMan(linkMan, customerName);
    }

    @Override
    public void showFormItems(List<FormMultipleItem> items) {
        // Replaces any previous adapter, so Save collects only from the items delivered last.
        adapter = new FormAddAdapter(context, items, getFragmentManager());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void hideLoading() {
        // The result is set before pop, so the fragment below receives RESULT_OK with an empty
        // bundle when this one closes.
        setFragmentResult(Activity.RESULT_OK, new Bundle());
        ToastUtils.show(context, "修改成功");
        pop();
    }

    @Override
    public void showError(String msg) {
        // Only shows the message; the screen stays open so the user can correct the form and save
        // again.
        ToastUtils.show(context, msg);
    }


}
