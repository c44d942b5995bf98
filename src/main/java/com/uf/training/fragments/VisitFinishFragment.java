/*
 * Shows the form for completing a visit: a header summarising the visit above form rows, where two
 * switches insert or remove three-row groups, one for planning a next visit and one for advancing
 * an opportunity stage. initData takes the visit from the arguments, and initView builds the
 * header and passes the visit to the presenter. showFormItems installs the rows, asks the
 * presenter for more data and wires the switches; dropdown lists arriving later are attached to
 * rows at fixed indexes. The title bar's confirm action validates and hands a copy of the values
 * to the presenter, and onRefreshFinished reports success and pops back.
 */
package com.uf.training.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.form.util.DividerItemDecoration;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.crms.VisitListDetailBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.bean.BottomItem;
import com.uf.form.callback.ToggleCallback;
import com.uf.training.R;
import com.uf.training.adapters.FormAddAdapter;
import com.uf.training.contract.BusinessContract;
import com.uf.training.customviews.CommonKeyValueView;
import com.uf.training.datastruts.KeyValueContentBean;
import com.uf.training.datastruts.KeyValueHeaderBean;
import com.uf.training.event.SiteRefreshEvent;
import com.uf.training.presenter.impl.VisitFormPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VisitFinishFragment extends BaseFragment implements BusinessContract.BusinessViewer {
    private static final String TAG = "VisitFinishFragment";

    private FormAddAdapter formAdapter;
    private RecyclerView recyclerView;
    private BusinessContract.BusinessLoader presenter;
    private VisitListDetailBean visitBean;
    private View headerView;
    /**
     * Starts true, so submit requires topic and planDate until the nextVisit switch is turned off.
     */
    private boolean visitEnabled = true;
    /**
     * Set in showFormItems when the visit has isAdvance 1, and by the nextStage switch; when true,
     * submit requires the three stage fields.
     */
    private boolean advanceEnabled;

    public static VisitFinishFragment newInstance(Bundle args) {
        VisitFinishFragment fragment = new VisitFinishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // Without this key visitBean stays null, and initHeaderView reads it right away, so
        // callers are expected to pass it.
        if (getArguments().containsKey("visitBean")) {
            visitBean = (VisitListDetailBean) getArguments().getSerializable("visitBean");
        }
        presenter = new VisitFormPresenter(this, this);
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        titleBar.setTitleMainText("完成拜访").setTitleMainTextColor(ContextCompat.getColor(context, R.color.common_title));
        titleBar.setLeftTextDrawable(R.drawable.nav_btn_back_black);
        titleBar.setRightText("确定").setRightTextColor(ContextCompat.getColor(context, R.color.common_blue));
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitVisit();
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
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_bg, DensityUtils.dp2px(context, 15.0F)));
        // Built before the presenter call so headerView exists when showFormItems attaches it.
        initHeaderView();
        presenter.showVisitDetail(visitBean);
    }

    @Override
    public void showFormItems(List<FormMultipleItem> list) {
        // Every call replaces the adapter and reattaches the header.
        formAdapter = new FormAddAdapter(context, list, getFragmentManager());
        formAdapter.setHeaderView(headerView);
        recyclerView.setAdapter(formAdapter);
        presenter.showPair(visitBean.getCustomerId(), visitBean.getManagerUserId());
        presenter.showMessage(visitBean.getCustomerId());
        // For a visit already flagged to advance, the stage group counts as on from the start, and
        // the presenter is given the visit's process, opportunity and stage ids.
        if (visitBean.getIsAdvance() == 1) {
            advanceEnabled = true;
            presenter.showTriple(visitBean.getProcessId(), visitBean.getOpptyId(), visitBean.getStageId());
        }
        formAdapter.setSwitchListener(new ToggleCallback() {
            @Override
            public void onToggle(String key, boolean isChecked) {
                // The three rows go in at index 4; switching off removes index 4 three times, each
                // removal moving the next inserted row into that slot. This holds only while
                // nothing else is inserted or removed before index 4 between the two.
                if (key.equals("nextVisit")) {
                    visitEnabled = isChecked;
                    if (isChecked) {
                        List<FormMultipleItem> formItemlist = new ArrayList<>();
                        formItemlist.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "topic").setName("拜访主题").setItemMust(true));
                        formItemlist.add(new FormMultipleItem(FormMultipleItem.SELECT_DATE, "planDate").setName("计划日期").setItemMust(true));
                        formItemlist.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "opptyId").setName("关联商机"));

                        formAdapter.addData(4, formItemlist);
                    } else {
                        Log.d(TAG, String.valueOf(formAdapter.getItemCount()));
                        // drop the three next-visit fields inserted at position 4
                        formAdapter.remove(4);
                        formAdapter.remove(4);
                        formAdapter.remove(4);
                    }
                }

                // Stage rows go in just before the last item. With N items before, they take N−1
                // to N+1 and the last item moves to N+2; switching off removes at count−2 three
                // times, that is N+1, N, then N−1, the same three rows from the end down.
                if (key.equals("nextStage")) {
                    advanceEnabled = isChecked;
                    if (isChecked) {
                        List<FormMultipleItem> formItemlist = new ArrayList<>();
                        formItemlist.add(new FormMultipleItem(FormMultipleItem.SELECT_DATE, "advanceDate").setName("推进日期").setItemMust(true));
                        formItemlist.add(new FormMultipleItem(FormMultipleItem.SELECT_DROPDOWN, "stageId").setName("阶段推进至").setItemMust(true));
                        formItemlist.add(new FormMultipleItem(FormMultipleItem.EDIT_TEXT, "advanceRemark").setName("阶段描述").setHint("填写阶段总结").setItemMust(true));
                        formAdapter.addData(formAdapter.getItemCount() - 1, formItemlist);
                    } else {
                        Log.d(TAG, String.valueOf(formAdapter.getItemCount()));
                        // drop the three stage fields placed before the last item
                        formAdapter.remove(formAdapter.getItemCount() - 2);
                        formAdapter.remove(formAdapter.getItemCount() - 2);
                        formAdapter.remove(formAdapter.getItemCount() - 2);
                    }
                }
            }
        });
    }

    private void initHeaderView() {
        // Inflated without a parent and attached only later, by showFormItems.
        headerView = LayoutInflater.from(context).inflate(R.layout.fragment_finish_visit_head, null);
        CommonKeyValueView keyValueView = (CommonKeyValueView) headerView.findViewById(R.id.item_keyvalue);
        keyValueView.setHeaderData(new KeyValueHeaderBean("拜访详信息"));
        List<KeyValueContentBean> keyValueList = new ArrayList<>();
        keyValueList.add(new KeyValueContentBean("学员：" + visitBean.getCustomerName()));
        keyValueList.add(new KeyValueContentBean("拜访主题：" + visitBean.getTopic()));
        // Opportunity, process and stage lines appear only when the visit has an opportunity id.
        if (!TextUtils.isEmpty(visitBean.getOpptyId())) {
            keyValueList.add(new KeyValueContentBean("关联商机：" + visitBean.getOpptyName()));
            keyValueList.add(new KeyValueContentBean("销售流程：" + visitBean.getProcessName()));
            keyValueList.add(new KeyValueContentBean("销售阶段：" + visitBean.getStageName()));
        }
        // The completion date is the current date at the moment the header is built, not when the
        // form is submitted.
        keyValueList.add(new KeyValueContentBean("完成日期：" + DateUtils.getCurrentDate()));

        keyValueView.setContentData(keyValueList);
    }

    @Override
    public void showBottomItems(List<BottomItem> items) {
        // Index 9 is fixed, so the target row has to be at that data position when this arrives; a
        // next-visit group inserted at index 4 shifts every later row down by three.
        formAdapter.getData().get(9).setDropDownList(items);
        formAdapter.notifyDataSetChanged();
    }

    @Override
    public void showBottomItemsExtra(List<BottomItem> items) {
        // Same fixed-index rule as showBottomItems, here for data index 6.
        formAdapter.getData().get(6).setDropDownList(items);
        formAdapter.notifyDataSetChanged();
    }

    @Override
    public void showManagerList(List<BottomItem> items) {
        // Row 1 gets the manager list, and contactId from the visit is seeded into the map
        // returned by collectValues.
        formAdapter.getData().get(1).setDropDownList(items);
        formAdapter.collectValues().put("contactId",visitBean.getContactId());
        formAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshFinished() {
        // Reports success, posts SiteRefreshEvent on RxBus so subscribers can reload, and pops
        // back to VisitDetailFragment with the flag true.
        ToastUtils.show(context, "拜访完成");
        RxBus.getInstance().post(new SiteRefreshEvent());
        popTo(VisitDetailFragment.class, true);
    }

    @Override
    public void showTip(String msg) {
        ToastUtils.show(context, msg);
    }

    @Override
    protected void initListeners() {

    }

    private void submitVisit() {
        // Every key read below must already be in values. get(...).toString() throws on a missing
        // key or a null value, not just on empty text. A copy is sent, so the form keeps its dates
        // for another submit.
        HashMap values = new HashMap(formAdapter.values);
        // Checks run in order and only the first failure is shown: remark always, next-visit
        // fields only when visitEnabled, stage fields only when advanceEnabled. For example, with
        // remark filled and topic empty while visitEnabled is true, the toast asks for a topic and
        // nothing is sent.
        if (TextUtils.isEmpty(values.get("remark").toString())) {
            ToastUtils.show(context, "请输入备注");
        } else if (visitEnabled && TextUtils.isEmpty(values.get("topic").toString())) {
            ToastUtils.show(context, "请输入拜访主题");
        } else if (visitEnabled && TextUtils.isEmpty(values.get("planDate").toString())) {
            ToastUtils.show(context, "请选择计划日期");
        } else if (advanceEnabled && TextUtils.isEmpty(values.get("advanceDate").toString())) {
            ToastUtils.show(context, "请选择推进日期");
        } else if (advanceEnabled && TextUtils.isEmpty(values.get("stageId").toString())) {
            ToastUtils.show(context, "请选择推进阶段");
        } else if (advanceEnabled && TextUtils.isEmpty(values.get("advanceRemark").toString())) {
            ToastUtils.show(context, "请输入阶段描述");
        } else {
            // Dates are entered as "yyyy年MM月dd日" and replaced in the copy by timestamps just before
            // sending.
            if (visitEnabled && !TextUtils.isEmpty(values.get("planDate").toString())) {
                values.put("planDate", DateUtils.toTimestamp(values.get("planDate").toString(), "yyyy年MM月dd日"));
            }
            if (advanceEnabled && !TextUtils.isEmpty(values.get("advanceDate").toString())) {
                values.put("advanceDate", DateUtils.toTimestamp(values.get("advanceDate").toString(), "yyyy年MM月dd日"));
            }
            // token and visitId are added only after validation, so they are never checked as form
            // fields.
            values.put("token", UserRoleUtils.getToken());
            values.put("visitId", visitBean.getVisitId());
            presenter.showData(values);
            // keep the session token out of the log
            HashMap logValues = new HashMap(values);
            logValues.remove("token");
            Log.d(TAG, new Gson().toJson(logValues));
        }
    }


}
