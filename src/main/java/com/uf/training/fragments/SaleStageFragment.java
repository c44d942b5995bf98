/*
 * Records a sales-stage advance for one opportunity by filling in, checking and submitting a form.
 * The arguments supply opptyId, processId, process and managerName, and initView passes process
 * and managerName to showAddForm and opptyId to loadStages. showFormItems creates the adapter, and
 * showProcesses, given the process list, puts the stages of the current process into the stage
 * drop-down. On save the date text is turned into epoch seconds, three required fields are
 * checked, and submitForm is called. hideLoading then posts StageAdvancedEvent and
 * OpportunityRefreshEvent on RxBus and closes the page.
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
import com.uf.basiclibrary.base.BaseSwipeBackFragment;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.common.ProcessBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.bean.BottomItem;
import com.uf.form.util.DividerItemDecoration;
import com.uf.training.R;
import com.uf.training.adapters.FormAddAdapter;
import com.uf.training.callback.ProcessCallback;
import com.uf.training.event.OpportunityRefreshEvent;
import com.uf.training.event.StageAdvancedEvent;
import com.uf.training.presenter.SalesStageAddView;
import com.uf.training.presenter.impl.SalesStageAddViewImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SaleStageFragment extends BaseSwipeBackFragment implements ProcessCallback {
    private static final String TAG = "SaleStageFragment";


    private SalesStageAddView presenter;
    private RecyclerView recyclerView;
    private FormAddAdapter formAdapter;
    private String opptyId;
    /**
     * Selects which process's stages showProcesses keeps; it must be present in the arguments,
     * because showProcesses calls equals on it.
     */
    private String processId;
    private String process;
    private String managerName;

    public static SaleStageFragment newInstance(Bundle args) {
        SaleStageFragment fragment = new SaleStageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        presenter = new SalesStageAddViewImpl(this, this);
        opptyId = getArguments().getString("opptyId");
        processId = getArguments().getString("processId");
        process = getArguments().getString("process");
        managerName = getArguments().getString("managerName");
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setTitleMainText("阶段推进")
                .setLeftText("取消").setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves at once, with no confirmation dialog.
                pop();
            }
        }).setRightText("保存").setRightTextColor(ContextCompat.getColor(getHostContext(),R.color.common_blue))
                .setOnRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // opptyId is added so the submitted map names the opportunity whose stage
                        // advances.
                        HashMap<String, Object> map = formAdapter.collectValues();
                        map.put("opptyId", opptyId);
                        // Assumes the form returns advanceDate as text in the yyyy年MM月dd日 pattern;
                        // toString is called without a null check.
                        String time = map.get("advanceDate").toString();
                        // SimpleDateFormat parses in the device's default time zone, so the result
                        // is local midnight of the chosen day.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                        try {
                            Date d = sdf.parse(time);
                            long timeStamp = d.getTime();
                            // getTime() is in milliseconds and the value is sent as whole seconds,
                            // so 1500000000123 ms becomes "1500000000" through integer division.
                            map.put("advanceDate", String.valueOf(timeStamp / 1000));
                        } catch (Exception e) {
                            //解析失败时保留原值
                        }
                        Log.d(TAG, new Gson().toJson(map));
                        validateAndSubmit(map);
                    }
                });
    }

    private void validateAndSubmit(HashMap<String, Object> map) {
        // The checks run in order and only the first missing field is reported. An empty date
        // never parses, so it stays "" and is caught here.
        if (TextUtils.isEmpty(map.get("advanceDate").toString())) {
            ToastUtils.show(context, "请选择日期");
        } else if (TextUtils.isEmpty(map.get("stageId").toString())) {
            ToastUtils.show(context, "请选择推进阶段");
        } else if (TextUtils.isEmpty(map.get("remark").toString())) {
            ToastUtils.show(context, "请输入阶段描述");
        } else {
            // Only a map with all three fields filled reaches the presenter.
            presenter.submitForm(map);
        }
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
                R.drawable.divider_bg, DensityUtils.dp2px(context, 15));
        divider.setIncludeFirst(false);
        recyclerView.addItemDecoration(divider);

        // The form is requested before the stages, and showProcesses reads formAdapter, so the
        // form list has to arrive first.
        presenter.showAddForm(process, managerName);
        presenter.loadStages(opptyId);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(getHostContext(), msg);
    }

    @Override
    public void showFormItems(List<FormMultipleItem> list) {
        formAdapter = new FormAddAdapter(context, list, getFragmentManager());
        recyclerView.setAdapter(formAdapter);
    }



    @Override
    public void showProcesses(List<ProcessBean> list) {
        //根据当前流程获取其阶段
        List<BottomItem> stagesList = new ArrayList<>();
        for (ProcessBean bean : list) {
            // Only the process whose id matches the argument contributes stages; if none matches,
            // the stage drop-down is set to an empty list.
            if (processId.equals(bean.getProcessId())) {//只需要当前流程时添加判断
                for (ProcessBean.StageBean s : bean.getStage()) {
                    BottomItem item = new BottomItem();
                    item.setTitle(s.getName());
                    item.setValue(s.getStageId());
                    stagesList.add(item);
                }
                break;//只录入了一个流程的所有阶段
            }
        }
        // The fixed index assumes the stage field is the third item in the form list.
        FormMultipleItem item = formAdapter.getData().get(2);
        item.setDropDownList(stagesList);
        formAdapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoading() {
        ToastUtils.show(context, "推进成功！");
        // Both events are posted before pop(), so any subscribers to these types learn of the
        // advance while the page closes.
        RxBus.getInstance().post(new StageAdvancedEvent());
        RxBus.getInstance().post(new OpportunityRefreshEvent());
        pop();
    }
}
