/*
 * Shows one business opportunity, named by the opptyId argument, as a header plus a list of
 * sections, and offers call, message, edit and next stage actions. Every load goes through the
 * presenter's loadBusinessDetail. It runs when the view is created, on pull to refresh, when a
 * StageAdvancedEvent arrives on the bus, and when the edit page returns RESULT_OK.
 * showBusinessDetail stores the result in businessDetail, asks the presenter for the customer's
 * link men and rebuilds every section; showLinkMen keeps that list for the call and message
 * dialog. The edit and next stage actions read the stored detail, so they rely on a detail having
 * arrived first.
 */
package com.uf.training.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseSwipeBackFragment;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.form.util.DividerItemDecoration;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.beanlibrary.crms.BusinessListDetailBean;
import com.uf.training.R;
import com.uf.training.adapters.BottomContractAdapter;
import com.uf.training.adapters.KeyValueAdapter;
import com.uf.training.callback.BusinessDetailCallback;
import com.uf.training.datastruts.KeyValueBottomBean;
import com.uf.training.datastruts.KeyValueContentBean;
import com.uf.training.datastruts.KeyValueHeaderBean;
import com.uf.training.datastruts.KeyValueViewBean;
import com.uf.training.event.StageAdvancedEvent;
import com.uf.training.presenter.BusinessDetailView;
import com.uf.training.presenter.impl.BusinessDetailPresenter;

import java.util.ArrayList;
import java.util.List;

import me.shaohui.bottomdialog.BottomDialog;

/**
 * 商机明细fragment
 */

public class OpportunityDetailFragment extends BaseSwipeBackFragment implements View.OnClickListener, com.scwang.smart.refresh.layout.listener.OnRefreshListener, BusinessDetailCallback {

    /**
     * This RecyclerView holds the detail sections through KeyValueAdapter, not the link men; the
     * link men appear only in the bottom dialog.
     */
    private RecyclerView linkmanRecycler;
    private KeyValueAdapter detailAdapter;
    private BusinessDetailView presenter;
    private TextView businessNameView;
    private TextView siteView;
    private TextView processView;
    /**
     * Null until the first showBusinessDetail, then replaced on every reload; the edit action and
     * the next stage click read it at tap time.
     */
    private BusinessListDetailBean businessDetail;
    private FrameLayout nextStageView;
    private View callButton;
    private View messageButton;
    private SmartRefreshLayout refreshLayout;
    /**
     * Starts empty and is replaced wholesale by showLinkMen, so a dialog opened before the link
     * men arrive lists no one.
     */
    private List<AllLinkManBean> linkmanList = new ArrayList<>();
    /**
     * Kept as a field so that the cancel button and the item click inside bindView can dismiss the
     * dialog that contains them.
     */
    private BottomDialog bottomDialog;
    private String opptyId;
    private View bottomView;

    /**
     * The bundle must carry opptyId; initData reads it and every load requests that id.
     */
    public static OpportunityDetailFragment newInstance(Bundle bundle) {
        OpportunityDetailFragment fragment = new OpportunityDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        presenter = new BusinessDetailPresenter(this, this);
        opptyId = getArguments().getString("opptyId");
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setTitleMainText(R.string.business_detail);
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
        return R.layout.fragment_business_detail;
    }

    @Override
    protected void initView() {
        businessNameView = (TextView) findView(R.id.business_name);
        siteView = (TextView) findView(R.id.business_site);
        processView = (TextView) findView(R.id.business_process);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        callButton = findView(R.id.call);
        messageButton = findView(R.id.message);

        callButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        nextStageView = (FrameLayout) findView(R.id.next_stage_view);
        nextStageView.setOnClickListener(this);

        bottomView = findView(R.id.bottom);

        linkmanRecycler = (RecyclerView) findView(R.id.business_detail_recycle);
        linkmanRecycler.setLayoutManager(new LinearLayoutManager(getHostContext()));
        linkmanRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_height_bg, 0));
        // The adapter starts with no sections; each showBusinessDetail replaces them all through
        // setNewData.
        detailAdapter = new KeyValueAdapter(R.layout.item_keyvalue_view, new ArrayList<>());
        linkmanRecycler.setAdapter(detailAdapter);
        // The first load is sent only after refreshLayout, bottomView and detailAdapter are
        // assigned, because showBusinessDetail uses all three.
        presenter.loadBusinessDetail(opptyId);
        subscribeRefreshEvent();
    }

    /**
     * A stage advanced elsewhere reloads this same opptyId; that reload also requests the link men
     * again through showBusinessDetail.
     */
    private void subscribeRefreshEvent() {
        RxBus.getInstance().toObservable(StageAdvancedEvent.class).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<StageAdvancedEvent>() {
                    @Override
                    protected void onEvent(StageAdvancedEvent stageAdvancedEvent) {
                        // 更新商机明细页面
                        presenter.loadBusinessDetail(opptyId);
                    }
                });
    }

    @Override
    protected void initListeners() {

    }


    @Override
    public void showBusinessDetail(BusinessListDetailBean businessListDetailBean) {
        // getIsAdvance must not be null. A value of "1" shows the bottom bar and the edit action,
        // puts the plus icon on the visit header and passes isEdit true to the stage records page;
        // any other value hides the bottom bar.
        boolean isEditor = businessListDetailBean.getIsAdvance().equals("1");
        // Link men are requested for this detail's customer on every load, so a refresh also
        // renews the dialog's contact list.
        presenter.loadLinkMen(businessListDetailBean.getCustomerId());
        if (isEditor) {
            bottomView.setVisibility(View.VISIBLE);
            titleBar.setRightText(R.string.edit);
            titleBar.setOnRightTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detail", businessDetail);
                    // Request code 21 pairs with onFragmentResult, which reloads only when this
                    // edit page finishes with RESULT_OK; the bundle carries businessDetail as it
                    // stands when the button is tapped.
                    startForResult(BusinessDetailFragment.newInstance(bundle), 21);
                }
            });
        } else
            bottomView.setVisibility(View.GONE);
        // Each successful load closes the pull header, whether the load came from a pull, the bus,
        // the edit result or initView.
        refreshLayout.finishRefresh(true);
        this.businessDetail = businessListDetailBean;
        businessNameView.setText(businessListDetailBean.getName());
        siteView.setText("场馆：" + businessListDetailBean.getSiteName());
        // Without a stage advance, the stage label keeps its prefix but shows no stage name.
        if (businessListDetailBean.getStageAdvance() != null)
            processView.setText("销售阶段：" + businessListDetailBean.getStageAdvance().getStageName());
        else
            processView.setText("销售阶段：");
        // The sections are rebuilt from scratch in a fixed order: details, then the stage record
        // when present, then visits, then system info.
        List<KeyValueViewBean> viewBeans = new ArrayList<>();
        KeyValueViewBean detailBean = new KeyValueViewBean();
        detailBean.setHeaderBean(new KeyValueHeaderBean("商机详情"));
        List<KeyValueContentBean> detailContents = new ArrayList<>();
        // Only the student row carries a listener, and it opens the customer page for this
        // detail's customer id.
        KeyValueContentBean studentDetail = new KeyValueContentBean("学员：" + businessListDetailBean.getCustomerName(), "查看详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("customerId", businessListDetailBean.getCustomerId());
                start(CustomerDetailFragment.newInstance(bundle));
            }
        });
        detailContents.add(studentDetail);
        KeyValueContentBean customerIntention = new KeyValueContentBean("客户意向：" + businessListDetailBean.getIntentions());
        detailContents.add(customerIntention);
        KeyValueContentBean siteDetail = new KeyValueContentBean("场馆：" + businessListDetailBean.getSiteName());
        detailContents.add(siteDetail);
        KeyValueContentBean manager = new KeyValueContentBean("负责人：" + businessListDetailBean.getManagerName());
        detailContents.add(manager);
        KeyValueContentBean remark = new KeyValueContentBean("备注：" + businessListDetailBean.getRemark());
        detailContents.add(remark);
        detailBean.setContentBeans(detailContents);
        viewBeans.add(detailBean);
        // The stage record section, with its link to every stage record, appears only when the
        // detail carries a stage advance.
        if (businessListDetailBean.getStageAdvance() != null) {
            BusinessListDetailBean.StageAdvanceBean stageAdvanceBean = businessListDetailBean.getStageAdvance();
            KeyValueViewBean stageViewBean = new KeyValueViewBean();
            stageViewBean.setHeaderBean(new KeyValueHeaderBean("销售阶段记录"));

            List<KeyValueContentBean> stageContentBeans = new ArrayList<>();
            KeyValueContentBean dateBean = new KeyValueContentBean("推进日期：" + stageAdvanceBean.getAdvanceDate());
            stageContentBeans.add(dateBean);
            KeyValueContentBean processBean = new KeyValueContentBean("销售流程：" + stageAdvanceBean.getProcessName());
            stageContentBeans.add(processBean);
            KeyValueContentBean stageNameBean = new KeyValueContentBean("销售阶段：" + stageAdvanceBean.getStageName());
            stageContentBeans.add(stageNameBean);
            KeyValueContentBean stageDetailBean = new KeyValueContentBean("阶段描述：" + stageAdvanceBean.getRemark());
            stageContentBeans.add(stageDetailBean);
            stageViewBean.setContentBeans(stageContentBeans);
            stageViewBean.setBottomBean(new KeyValueBottomBean("管理全部阶段记录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("opptyId", businessListDetailBean.getOpptyId());
                    // The edit flag is captured from this load, so the stage records page gets the
                    // permission that held when the section was built.
                    bundle.putBoolean("isEdit", isEditor);
                    start(AllSaleStageRecordFragment.newInstance(bundle));
                }
            }));

            viewBeans.add(stageViewBean);
        }
        KeyValueViewBean visitBean = new KeyValueViewBean();
        // Editors get the plus drawable; otherwise 0 is passed in its place. The listener opens
        // the add visit page with the customer, manager and business names and ids.
        visitBean.setHeaderBean(new KeyValueHeaderBean("拜访", isEditor ? R.drawable.customer_btn_plus_blue : 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("customerId", businessListDetailBean.getCustomerId());
                bundle.putString("customerName", businessListDetailBean.getCustomerName());
                bundle.putString("managerName", businessListDetailBean.getManagerName());
                bundle.putString("opptyId", businessListDetailBean.getOpptyId());
                bundle.putString("opptyName", businessListDetailBean.getName());
                start(AddVisitFragment.newInstance(bundle));
            }
        }));
        // Visit rows and the see-all link are filled only when the detail carries a visit;
        // otherwise the section has only its header.
        if (businessListDetailBean.getVisit() != null) {
            BusinessListDetailBean.VisitBean visitBeans = businessListDetailBean.getVisit();

            List<KeyValueContentBean> visitContents = new ArrayList<>();
            KeyValueContentBean topicBean = new KeyValueContentBean("拜访主题：" + visitBeans.getTopic(), "查看详情", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("visitId", visitBeans.getVisitId());
                    start(VisitDetailFragment.newInstance(bundle));
                }
            });
            visitContents.add(topicBean);
            KeyValueContentBean linkManBean = new KeyValueContentBean("联系人：" + visitBeans.getContactName());
            visitContents.add(linkManBean);
            KeyValueContentBean dateBean = new KeyValueContentBean("计划日期：" + visitBeans.getPlanDate());
            visitContents.add(dateBean);
            visitContents.add(new KeyValueContentBean("备注：" + visitBeans.getRemark()));
            visitBean.setContentBeans(visitContents);
            visitBean.setBottomBean(new KeyValueBottomBean("查看全部拜访", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("customerId", businessListDetailBean.getCustomerId());
                    start(AllVisitFragment.newInstance(bundle));
                }
            }));
        }
        // The visit section is added whether or not a visit exists, so its header always appears
        // between the stage and system sections.
        viewBeans.add(visitBean);
        KeyValueViewBean systemBeans = new KeyValueViewBean();
        systemBeans.setHeaderBean(new KeyValueHeaderBean("系统信息"));
        List<KeyValueContentBean> systemContentBeans = new ArrayList<>();
        KeyValueContentBean createDate = new KeyValueContentBean("创建时间：" + businessListDetailBean.getCreateDate());
        systemContentBeans.add(createDate);
        KeyValueContentBean createUserName = new KeyValueContentBean("创建人：" + businessListDetailBean.getCreateUserName());
        systemContentBeans.add(createUserName);
        systemBeans.setContentBeans(systemContentBeans);
        viewBeans.add(systemBeans);
        // setNewData swaps in the freshly built sections, so rows from an earlier load never stay
        // behind.
        detailAdapter.setNewData(viewBeans);
        detailAdapter.notifyDataSetChanged();
    }

    /**
     * type 1 dials the tapped contact; any other value opens a message composer addressed to their
     * phone. onClick passes 1 for call and 2 for message.
     */
    private void showContactDialog(final int type) {
        bottomDialog = BottomDialog.create(getFragmentManager()).setLayoutRes(R.layout.bottom_linkmans_recycler).setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View view) {
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.contracts);
                Button cancel = (Button) view.findViewById(R.id.item_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                    }
                });
                recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_bg, 0));
                // The adapter takes linkmanList as it is when the dialog binds, so link men
                // delivered later appear only after the dialog is opened again.
                BottomContractAdapter adapter = new BottomContractAdapter(R.layout.item_bottom_contracts, linkmanList);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (type == 1) {
                            Uri phoneUri = Uri.parse("tel:" + ((AllLinkManBean) adapter.getItem(position)).getPhone());
                            Intent it = new Intent(Intent.ACTION_DIAL, phoneUri);
                            // The CALL_PHONE check runs before dialing. If it is missing, a toast
                            // is shown, the permission is requested and the method returns early,
                            // so the dialog stays open for another tap.
                            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ToastUtils.show(getActivity(), "请设置拨打电话权限");
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 0);
                                return;
                            }
                            getActivity().startActivity(it);
                        } else {
                            // The smsto URI addresses the contact's phone, and the messaging app
                            // opened from it does the sending.
                            Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + ((AllLinkManBean) adapter.getItem(position)).getPhone()));
                            it.putExtra("sms_body", "");
                            getActivity().startActivity(it);
                        }
                        // The dialog closes only after the dial or message intent has started; the
                        // early return above skips this.
                        bottomDialog.dismiss();
                    }
                });
            }
        });
        bottomDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The three buttons share this handler and are told apart by view id.
        switch (v.getId()) {
            case R.id.message:
                showContactDialog(2);
                break;
            case R.id.call:
                showContactDialog(1);
                break;
            case R.id.next_stage_view:
                // Opening the next stage needs businessDetail and its stage advance; without a stage
                // advance the tap does nothing. Its process name and id are passed on with the
                // business id.
                if (businessDetail.getStageAdvance() == null) break;
                Bundle bundle = new Bundle();
                // The process name and id come from the stage advance, while the business id and
                // manager come from the detail itself.
                bundle.putString("opptyId", businessDetail.getOpptyId());
                bundle.putString("process", businessDetail.getStageAdvance().getProcessName());
                bundle.putString("managerName", businessDetail.getManagerName());
                bundle.putString("processId", businessDetail.getStageAdvance().getProcessId());
                start(SaleStageFragment.newInstance(bundle));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // The pull header is closed in showBusinessDetail when the reloaded detail arrives.
        presenter.loadBusinessDetail(opptyId);
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only request 21, the edit page, reloads, and only on RESULT_OK; reusing onRefresh runs
        // the same load path as pull to refresh.
        if(requestCode==21&&resultCode== Activity.RESULT_OK){
            onRefresh(refreshLayout);
        }
    }

    @Override
    public void showLinkMen(List<AllLinkManBean> allLinkManBeanList) {
        // The reference is replaced rather than copied into, which is why an already open dialog
        // keeps showing its earlier list.
        linkmanList = allLinkManBeanList;
    }
}
