/*
 * Edits an existing growth record in a form. initData reads the record, customer id and customer
 * name from the arguments and creates the presenter, and initView then asks the presenter to show
 * that record. The presenter returns form items through showFormItems, which builds the
 * FormAddAdapter. Save collects the adapter's values, adds the ids, turns recordDate into epoch
 * seconds and submits the map. hideLoading toasts, posts a DetailRefreshEvent and pops, while
 * showError only toasts. Save needs the adapter, so it assumes showFormItems has already run.
 */
package com.uf.training.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.uf.basiclibrary.base.BaseSwipeBackFragment;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.dialog.ConfirmDialog;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.crms.AllGrowthRecordsBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.util.DividerItemDecoration;
import com.uf.training.R;
import com.uf.training.adapters.FormAddAdapter;
import com.uf.training.callback.FormItemsCallback;
import com.uf.training.event.DetailRefreshEvent;
import com.uf.training.presenter.GrowthRecordEditView;
import com.uf.training.presenter.impl.GrowthRecordEditPresenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class EditGrowthRecordFragment extends BaseSwipeBackFragment implements FormItemsCallback {
    private static final String TAG = "EditGrowthRecordFragment";


    public EditGrowthRecordFragment() {
        // Required empty public constructor
    }

    /**
     * Null until showFormItems runs. Save and every value read go through it.
     */
    private FormAddAdapter adapter;
    private RecyclerView recyclerView;
    private GrowthRecordEditView presenter;
    private AllGrowthRecordsBean growthRecord;
    private String customerId;
    private String customerName;

    public static EditGrowthRecordFragment newInstance(Bundle args) {
        EditGrowthRecordFragment fragment = new EditGrowthRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        presenter = new GrowthRecordEditPresenter(this, this);
        // The arguments must hold the record under growthDetail. Its getRecordId is added to every
        // submitted map as recordId.
        growthRecord = (AllGrowthRecordsBean) getArguments().getSerializable("growthDetail");
        customerId = getArguments().getString("customerId");
        customerName = getArguments().getString("customerName");
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setTitleMainText("成长记录编辑")
                .setLeftText("取消")
                .setOnLeftTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel never pops directly. pop runs only after the user confirms in
                        // this dialog, and dismiss is called first so the dialog closes along with
                        // the screen.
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
                        // Starts from the values the user entered, then adds the two ids that the
                        // form itself does not carry.
                        HashMap<String, Object> collect = adapter.collectValues();
                        collect.put("customerId", customerId);
                        collect.put("recordId", growthRecord.getRecordId());

                        //时间戳转化
                        String dataStr = collect.get("recordDate").toString();

                        // The pattern has to match the text the form puts in recordDate. parse
                        // reads that text in the device's default time zone.
                        SimpleDateFormat ft = new SimpleDateFormat("yyyy年MM月dd日");
                        // If parsing fails, the exception is swallowed and recordDate is submitted
                        // unchanged as the display string.
                        try {
                            Date data = ft.parse(dataStr);
                            // getTime is in milliseconds, so integer division by 1000 gives whole
                            // epoch seconds. For example, 1500000000123 ms becomes "1500000000".
                            long l = data.getTime() / 1000L;
                            collect.put("recordDate", String.valueOf(l));
                        } catch (Exception e) {
                        }


                        // Logs the full payload as JSON, after the date conversion, just before it
                        // is handed to the presenter.
                        Log.d(TAG, new Gson().toJson(collect));
                        presenter.submitForm(collect);
                    }
                });
        titleBar.setLeftTextPadding(20, 0, 20, 0);
        titleBar.setRightTextPadding(20, 0, 20, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_editgrowthrecord;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findView(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,
                R.drawable.divider_bg, DensityUtils.dp2px(context, 15.0F));
        divider.setDrawLastDivider(false);
        recyclerView.addItemDecoration(divider);
        // growthRecord and customerName must already be set by initData. The presenter answers
        // through showFormItems, which creates the adapter.
        presenter.showGrowthRecord(growthRecord, customerName);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void showFormItems(List<FormMultipleItem> items) {
        // Creating a new adapter replaces any earlier one, so values collected later come only
        // from these items.
        adapter = new FormAddAdapter(context, items, getFragmentManager());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void hideLoading() {
        // Acts as the success path after a save. The DetailRefreshEvent on RxBus lets subscribed
        // screens reload before this one is popped.
        ToastUtils.show(context, "修改成功");
        RxBus.getInstance().post(new DetailRefreshEvent());
        pop();
    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(getHostContext(), msg);
    }
}
