/*
 * Edits a sale stage record in a form. initData reads the record from the detail argument and
 * creates the presenter, and initView asks the presenter to show the record. The presenter returns
 * form items through showFormItems, which builds the FormAddAdapter. Save runs submit, which
 * refuses an empty remark and otherwise adds advanceId and hands the map to the presenter.
 * hideLoading toasts, sets RESULT_OK and pops, while showError only toasts.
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
import com.uf.basiclibrary.base.BaseSwipeBackFragment;
import com.uf.basiclibrary.dialog.ConfirmDialog;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.crms.SaleStageRecordBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.util.DividerItemDecoration;
import com.uf.training.R;
import com.uf.training.adapters.FormAddAdapter;
import com.uf.training.callback.FormOptionsCallback;
import com.uf.training.presenter.SaleStageEditView;
import com.uf.training.presenter.impl.SaleStageEditViewImpl;

import java.util.HashMap;
import java.util.List;

public class EditSaleStageRecordFragment extends BaseSwipeBackFragment implements FormOptionsCallback {
    private static final String TAG = "EditSaleStageRecordFragment";


    /**
     * Set only by showFormItems. submit reads it, so saving before the form arrives would fail.
     */
    private FormAddAdapter adapter;
    private SaleStageEditView presenter;
    /**
     * The record from the detail argument. Its advanceId is attached to every submission.
     */
    private SaleStageRecordBean detail;
    private RecyclerView recyclerView;

    public EditSaleStageRecordFragment() {
        // Required empty public constructor
    }

    public static EditSaleStageRecordFragment newInstance(Bundle args) {
        EditSaleStageRecordFragment fragment = new EditSaleStageRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        presenter = new SaleStageEditViewImpl(this, this);
        detail = (SaleStageRecordBean) getArguments().getSerializable("detail");
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setTitleMainText("编辑阶段记录")
                .setLeftText("取消")
                .setOnLeftTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel opens a confirmation first. Only onConfirm dismisses the dialog
                        // and pops the screen.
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
                        // Save does not submit directly; submit validates the remark first.
                        submit();
                    }
                });
        titleBar.setLeftTextPadding(20, 0, 20, 0);
        titleBar.setRightTextPadding(20, 0, 20, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_sale_stage_record;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findView(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,
                R.drawable.divider_bg, DensityUtils.dp2px(context, 15.0F));
        divider.setDrawLastDivider(false);
        recyclerView.addItemDecoration(divider);
        // detail must already be read by initData. The presenter answers through showFormItems.
        presenter.showSaleStage(detail);
    }

    @Override
    protected void initListeners() {

    }


    @Override
    public void hideLoading() {
        ToastUtils.show(context, "编辑成功");
        // Set before pop, so the calling fragment receives RESULT_OK with an empty bundle when
        // this screen closes.
        setFragmentResult(Activity.RESULT_OK, new Bundle());
        pop();
    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(getHostContext(), msg);
    }

    @Override
    public void showFormItems(List<FormMultipleItem> items) {
        // A fresh adapter replaces any earlier one, so submit collects only from the latest items.
        adapter = new FormAddAdapter(context, items, getFragmentManager());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Collects the form, requires a remark, adds advanceId and submits. An empty remark stops it
     * before anything is sent.
     */
    private void submit() {
        HashMap<String, Object> collect = adapter.collectValues();
        // The form must contain a remark key, because a missing key makes toString throw. An empty
        // remark string is caught by the check below instead.
        String remark = collect.get("remark").toString();
        // TextUtils.isEmpty treats only a zero-length string as empty, so a remark of spaces
        // passes. On empty it toasts and returns without calling the presenter.
        if (TextUtils.isEmpty(remark)) {
            ToastUtils.show(context, "请输入备注");
            return;
        }
        // Added after validation, so it is attached only to maps that are actually submitted.
        collect.put("advanceId", detail.getAdvanceId());
        presenter.submitForm(collect);
        // Logs the submitted map as JSON after handing it to the presenter.
        Log.d(TAG, new Gson().toJson(collect));
    }

}
