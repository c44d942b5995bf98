/*
 * Shows one visit record, fetched by the visitId argument, as a status header and a key-value
 * list, with call, SMS, finish and edit actions. The presenter's loadVisitDetail result comes back
 * through showVisitDetail. That method fills the views, decides from ownership and status which
 * actions show, and asks the presenter for the customer's contacts. The contacts arrive in
 * showLinkMen and feed the bottom dialog used for calling or texting. The same load runs on first
 * display, on pull-to-refresh and when the edit page returns with result code 12. visitBean and
 * linkmans are the shared state that the click handlers read.
 */
package com.uf.training.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uf.basiclibrary.base.BaseSwipeBackFragment;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.form.util.DividerItemDecoration;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.beanlibrary.crms.VisitListDetailBean;
import com.uf.training.R;
import com.uf.training.adapters.BottomContractAdapter;
import com.uf.training.adapters.KeyValueAdapter;
import com.uf.training.callback.LinkManCallback;
import com.uf.training.datastruts.KeyValueBottomBean;
import com.uf.training.datastruts.KeyValueContentBean;
import com.uf.training.datastruts.KeyValueHeaderBean;
import com.uf.training.datastruts.KeyValueViewBean;
import com.uf.training.dictionary.ValueLabels;
import com.uf.training.presenter.VisitDetailView;
import com.uf.training.presenter.impl.VisitDetailPresenter;

import java.util.ArrayList;
import java.util.List;

import me.shaohui.bottomdialog.BottomDialog;

/**
 * 拜访详情
 */
public class VisitDetailFragment extends BaseSwipeBackFragment implements View.OnClickListener,com.scwang.smart.refresh.layout.listener.OnRefreshListener,LinkManCallback {

    /**
     * Results come back through the VisitDetailView methods this fragment implements:
     * showVisitDetail, showLinkMen and showError.
     */
    private VisitDetailView presenter;
    /**
     * Stays null until the first successful load; the call and SMS clicks check it before opening
     * the dialog.
     */
    private VisitListDetailBean visitBean;
    private KeyValueAdapter adapter;
    private RecyclerView linkmanRecycler;
    private FrameLayout callButton;
    private FrameLayout smsButton;
    private FrameLayout finishButton;
    /**
     * Stays null if the arguments lack the visitId key, and that null is then passed to every
     * loadVisitDetail call.
     */
    private String visitId;
    private TextView topicView;
    private TextView statusView;
    private TextView dateView;
    private View bottomView;
    private SmartRefreshLayout refreshLayout;
    /**
     * The same code is sent to the edit page and checked in onFragmentResult; both must match for
     * the reload to happen.
     */
    private final int requestCode = 11;
    private BottomDialog linkmanDialog;
    /**
     * Starts empty and is replaced wholesale by showLinkMen; a dialog opened before the contacts
     * arrive lists no rows.
     */
    private List<AllLinkManBean> linkmans = new ArrayList<>();

    public static VisitDetailFragment newInstance(Bundle bundle){
        VisitDetailFragment fragment = new VisitDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    protected void initData() {
        presenter = new VisitDetailPresenter(this,this);
        // Expects arguments to be set, as newInstance does; a fragment created without a bundle
        // fails on this call.
        if(getArguments().containsKey("visitId")){
            visitId = getArguments().getString("visitId");
        }
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setTitleMainText(R.string.visit_detail);
        titleBar.setTitleMainTextColor(ContextCompat.getColor(getHostContext(), R.color.three));
        titleBar.setLeftTextDrawable(R.drawable.nav_btn_back_black);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_visit_detail;
    }

    @Override
    protected void initView() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        topicView = findView(R.id.visit_detail_theme);
        statusView = findView(R.id.visit_detail_status);
        bottomView = findView(R.id.bottom);
        dateView = findView(R.id.visit_detail_date);
        callButton = findView(R.id.visit_detail_call);
        smsButton = findView(R.id.visit_detail_sms);
        finishButton = findView(R.id.visit_detail_finish);
        linkmanRecycler = findView(R.id.visit_detail_recycle);
        linkmanRecycler.setLayoutManager(new LinearLayoutManager(getHostContext()));
        linkmanRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_height_bg, 0));
        // Starts with an empty list; showVisitDetail swaps in the real sections with setNewData.
        adapter = new KeyValueAdapter(R.layout.item_keyvalue_view,new ArrayList<>());
        linkmanRecycler.setAdapter(adapter);
        callButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // The first load is started only after every view field is assigned, because
        // showVisitDetail writes to all of them.
        presenter.loadVisitDetail(visitId);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void showVisitDetail(final VisitListDetailBean detail) {
        // The refresh spinner is ended before the null check, so an empty result still stops it.
        refreshLayout.finishRefresh(true);
        if(detail!=null){
            // The call and SMS buttons are offered only when the visit's manager id equals the
            // logged-in user id as strings.
            if(detail.getManagerUserId().equals(UserRoleUtils.getUserId())){
                callButton.setVisibility(View.VISIBLE);
                smsButton.setVisibility(View.VISIBLE);
            }else {
                callButton.setVisibility(View.GONE);
                smsButton.setVisibility(View.GONE);
            }
            // The contacts are requested again on every reload, including refreshes and returns
            // from the edit page.
            presenter.loadLinkMen(detail.getCustomerId());
            if(detail.getManagerUserId().equals(UserRoleUtils.getUserId())){
                // The edit page gets the whole detail bean and is started for a result with
                // requestCode, so onFragmentResult can reload after an edit.
                titleBar.setRightText(R.string.edit).setOnRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("visitBean",detail);
                        startForResult(EditVisitFragment.newInstance(bundle),requestCode);
                    }
                });
                // This visibility is only provisional: the status block below overrides it. For
                // example, a manager viewing status 2 gets VISIBLE here and then GONE, and a
                // non-manager viewing status 1 gets GONE here and then VISIBLE.
                bottomView.setVisibility(View.VISIBLE);
            }else {
                bottomView.setVisibility(View.GONE);
            }
            visitBean = detail;
            // The defaults cover status values other than 1, 2 and 3 (unfinished text, yellow
            // icon, bottom bar untouched). The status must be numeric text, or parseInt throws
            // NumberFormatException.
            String status = "未完成";
            int platStatus = Integer.parseInt(detail.getStatus());
            Drawable statusDrawable = activity.getResources().getDrawable(R.drawable.order_icon_yellow);
            if(platStatus == 1){
                status = "未完成";
                statusDrawable = activity.getResources().getDrawable(R.drawable.order_icon_yellow);
                bottomView.setVisibility(View.VISIBLE);
            }else if(platStatus == 2){
                status = "已完成";
                statusDrawable = activity.getResources().getDrawable(R.drawable.order_icon_green);
                bottomView.setVisibility(View.GONE);
            }else if(platStatus == 3){
                status = "已过期";
                statusDrawable = activity.getResources().getDrawable(R.drawable.order_icon_red);
                bottomView.setVisibility(View.GONE);
            }
            // setCompoundDrawables draws using the drawable's own bounds, so without this call the
            // icon would have zero size.
            statusDrawable.setBounds(0, 0, statusDrawable.getMinimumWidth(), statusDrawable.getMinimumHeight());
            topicView.setCompoundDrawables(statusDrawable,null,null,null);
            topicView.setText(detail.getTopic());
            statusView.setText("拜访状态："+status);
            dateView.setText("计划日期："+detail.getPlanDate());
            // Builds two sections, visit details and system info, each a header plus rows; only
            // the first has a bottom link.
            List<KeyValueViewBean> keyValueViewBeanList = new ArrayList<>();

            KeyValueViewBean visitDetail = new KeyValueViewBean();
            KeyValueHeaderBean headerBean = new KeyValueHeaderBean("拜访详情");
            visitDetail.setHeaderBean(headerBean);
            List<KeyValueContentBean> contentDBeanList = new ArrayList<>();
            contentDBeanList.add(new KeyValueContentBean("拜访主题：" + detail.getTopic()));
            // This row carries a 查看详情 action that opens the customer's detail page with its
            // customerId.
            contentDBeanList.add(new KeyValueContentBean("关联学员：" + detail.getCustomerName(), "查看详情", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("customerId", detail.getCustomerId());
                    start(CustomerDetailFragment.newInstance(bundle));
                }
            }));
            contentDBeanList.add(new KeyValueContentBean("联系人：" + detail.getContactName()));
            // The opportunity, process and stage rows appear only when an opportunity id is
            // present. That gives 11 detail rows instead of 8.
            if(!TextUtils.isEmpty(detail.getOpptyId())){
                contentDBeanList.add(new KeyValueContentBean("关联商机：" + detail.getOpptyName(), "查看详情", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("opptyId", detail.getOpptyId());
                        start(OpportunityDetailFragment.newInstance(bundle));
                    }
                }));
                contentDBeanList.add(new KeyValueContentBean("销售流程：" + detail.getProcessName()));
                contentDBeanList.add(new KeyValueContentBean("销售阶段：" + detail.getStageName()));
            }
            contentDBeanList.add(new KeyValueContentBean("计划日期：" + detail.getPlanDate()));
            contentDBeanList.add(new KeyValueContentBean("完成日期：" + detail.getFinishedDate()));
            // This row takes its label from ValueLabels using the raw status string, separately
            // from the header status text chosen above.
            contentDBeanList.add(new KeyValueContentBean("拜访状态：" + ValueLabels.appointmentStatusLabel(detail.getStatus())));
            contentDBeanList.add(new KeyValueContentBean("负责人：" + detail.getManagerUserName()));
            contentDBeanList.add(new KeyValueContentBean("备注：" + detail.getRemark()));
            visitDetail.setContentBeans(contentDBeanList);
            // The bottom link opens the list of all visits for the same customer, with isJump set
            // to false.
            KeyValueBottomBean bean = new KeyValueBottomBean("查看全部历史拜访", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("customerId", detail.getCustomerId());
                    bundle.putBoolean("isJump", false);
                    start(AllVisitFragment.newInstance(bundle));
                }
            });
            visitDetail.setBottomBean(bean);
            keyValueViewBeanList.add(visitDetail);

            KeyValueViewBean deviceInfo = new KeyValueViewBean();
            KeyValueHeaderBean deviceHeaderBean = new KeyValueHeaderBean("系统信息");
            deviceInfo.setHeaderBean(deviceHeaderBean);
            List<KeyValueContentBean> deviceDBeanList = new ArrayList<>();
            deviceDBeanList.add(new KeyValueContentBean("创建时间：" + detail.getCreateDate()));
            deviceDBeanList.add(new KeyValueContentBean("创建人：" + detail.getCreateUserName()));

            deviceInfo.setContentBeans(deviceDBeanList);
            keyValueViewBeanList.add(deviceInfo);

            // Replacing the whole list means a refresh rebuilds the sections instead of appending
            // to them.
            adapter.setNewData(keyValueViewBeanList);
            // The finish button depends only on the isCanFinish flag, not on ownership or the
            // status checks above.
            if(detail.getIsCanFinish() == 1){
                finishButton.setVisibility(View.VISIBLE);
            }else {
                finishButton.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void showError(String errorInfo) {
        // Ending the refresh here too keeps the spinner from staying on when a load fails.
        refreshLayout.finishRefresh(true);
        ToastUtils.show(activity, errorInfo);
    }
    
    // type 1 dials the chosen contact, any other type opens an SMS to them
    private void showContactDialog(int type) {
        // A new dialog is built on every open; it is kept in a field so the cancel button and the
        // item click can dismiss it.
        linkmanDialog = BottomDialog.create(getFragmentManager()).setLayoutRes(R.layout.bottom_linkmans_recycler).setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View view) {
                Button cancel = view.findViewById(R.id.item_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        linkmanDialog.dismiss();
                    }
                });
                RecyclerView recyclerView = view.findViewById(R.id.contracts);
                recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_bg, 0));
                // The adapter is bound to whatever list linkmans holds when the dialog opens; a
                // later showLinkMen does not update an open dialog.
                final BottomContractAdapter contractAdapter = new BottomContractAdapter(R.layout.item_bottom_contracts,linkmans);
                recyclerView.setAdapter(contractAdapter);
                contractAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if(type == 1){
                            // The number comes from the contact at the tapped position, prefixed
                            // with the tel: scheme.
                            Uri uri = Uri.parse("tel:" + contractAdapter.getItem(position).getPhone());
                            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                            // ACTION_DIAL opens the dialer without placing the call, yet the check
                            // still blocks it when CALL_PHONE is not granted: a toast shows, the
                            // permission is requested and the dialog stays open for another tap.
                            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ToastUtils.show(getActivity(),"请设置拨打电话权限");
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 0);
                                return;
                            }
                            getActivity().startActivity(intent);
                        }else {
                            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contractAdapter.getItem(position).getPhone()));
                            // Opens the SMS app addressed to the contact with an empty prefilled
                            // body.
                            i.putExtra("sms_body", "");
                            getActivity().startActivity(i);
                        }
                        linkmanDialog.dismiss();
                    }
                });
            }
        });
        linkmanDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.visit_detail_call:
                // The dialog is only opened after a detail has loaded, because the contact list is
                // requested from showVisitDetail.
                if (visitBean != null) {
                    showContactDialog(1);
                }
                break;
            case R.id.visit_detail_sms:
                if (visitBean != null) {
                    showContactDialog(2);
                }
                break;
            case R.id.visit_detail_finish:
                // The finish page is opened with start(), not for a result, so coming back from it
                // does not reload this screen.
                Bundle bundle = new Bundle();
                bundle.putSerializable("visitBean",visitBean);
                start(VisitFinishFragment.newInstance(bundle));
                break;
            default:
                break;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // reload once the edit page returns with result code 12
        if(requestCode == this.requestCode && resultCode == 12){
            presenter.loadVisitDetail(visitId);
        }
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // The refresh reloads the same visitId; showVisitDetail or showError then ends the
        // spinner.
        presenter.loadVisitDetail(visitId);
    }

    @Override
    public void showLinkMen(List<AllLinkManBean> linkManList) {
        // Only the reference is swapped; call or SMS dialogs opened after this point list the new
        // contacts.
        linkmans = linkManList;
    }
}
