/*
 * Shows one contract's details. It reads the contract id from its arguments and asks the presenter
 * to load it on start, on pull-to-refresh and on every ListRefreshEvent. Each time a bean arrives,
 * showContractDetail rebuilds the header and the sectioned key-value list. The contract status and
 * the current user's role or id decide which controls show: the audit bar with return and pass
 * buttons, the resubmit bar, and an edit action in the title bar. Confirming a return or a pass
 * stores targetStatus before calling auditContract, and the callback onRefresh later reads it to
 * pick its toast before notifying other screens and popping. Tapping a snapshot opens a swipeable
 * image pager in a popup.
 */
package com.uf.training.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseSwipeBackFragment;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.customview.HackyViewPager;
import com.uf.basiclibrary.customview.PinchImageView;
import com.uf.basiclibrary.dialog.ConfirmDialog;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.popups.DropDownPopup;
import com.uf.form.util.DividerItemDecoration;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.crms.ContractListDetailBean;
import com.uf.training.R;
import com.uf.training.adapters.KeyValueAdapter;
import com.uf.training.callback.ContractDetailCallback;
import com.uf.training.customviews.OnPositionSelectedListener;
import com.uf.training.datastruts.KeyValueContentBean;
import com.uf.training.datastruts.KeyValueHeaderBean;
import com.uf.training.datastruts.KeyValueViewBean;
import com.uf.training.dictionary.ValueLabels;
import com.uf.training.event.ContactRefreshEvent;
import com.uf.training.event.ListRefreshEvent;
import com.uf.training.presenter.ContractDetailView;
import com.uf.training.presenter.impl.ContractDetailPresenter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 合同管理详情
 */
public class ContractDetailDataSource extends BaseSwipeBackFragment implements View.OnClickListener, com.scwang.smart.refresh.layout.listener.OnRefreshListener, ContractDetailCallback {
    private RecyclerView recyclerView;
    private KeyValueAdapter keyValueAdapter;
    /**
     * Created in initData, so it already exists when initView requests the first load.
     */
    private ContractDetailView presenter;
    /**
     * Read from the "contractId" argument; every load, audit and resubmit call passes this id.
     */
    private String contractId;
    private TextView nameView, statusView, feeView, noView;
    /**
     * Holds "3" for a return or "2" for a pass, set just before auditContract; it stays null until
     * one of those two dialogs is confirmed.
     */
    private String targetStatus;
    private FrameLayout backView, passView;
    private View bottomView, bottomEditView;

    private SmartRefreshLayout refreshLayout;
    private LinearLayout listLayout;

    /**
     * Latest bean handed to showContractDetail; each reload overwrites it.
     */
    private ContractListDetailBean contractBean;

    /**
     * Callers must put a "contractId" string in args, because initData reads it from there.
     */
    public static ContractDetailDataSource newInstance(Bundle args) {
        ContractDetailDataSource fragment = new ContractDetailDataSource();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        presenter = new ContractDetailPresenter(this, this);
        contractId = getArguments().getString("contractId");
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setTitleMainText(R.string.contract_detail);
        titleBar.setTitleMainTextColor(ContextCompat.getColor(getHostContext(), R.color.three));
        titleBar.setLeftTextDrawable(R.drawable.nav_btn_back_black);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contract_detail;
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        // Pull-to-refresh calls the one-argument onRefresh, which reloads the contract.
        refreshLayout.setOnRefreshListener(this);
        listLayout = (LinearLayout) findView(R.id.list_ll);

        nameView = (TextView) findView(R.id.name);
        statusView = (TextView) findView(R.id.status);
        feeView = (TextView) findView(R.id.fee);
        noView = (TextView) findView(R.id.no);

        bottomView = findView(R.id.bottom);
        bottomEditView = findView(R.id.bottom_edit);

        // The edit bar, back button and pass button all use this fragment's onClick, which
        // switches on the view id.
        bottomEditView.setOnClickListener(this);

        backView = (FrameLayout) findView(R.id.back_view);
        passView = (FrameLayout) findView(R.id.pass_view);
        backView.setOnClickListener(this);
        passView.setOnClickListener(this);
        recyclerView = (RecyclerView) findView(R.id.contract_detail_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_height_bg, 0));
        // Starts empty; showContractDetail replaces its data once the contract arrives.
        keyValueAdapter = new KeyValueAdapter(R.layout.item_keyvalue_view, new ArrayList<KeyValueViewBean>());
        recyclerView.setAdapter(keyValueAdapter);

        // First load, using the presenter and contractId set in initData.
        presenter.loadContract(contractId);
    }

    @Override
    protected void initListeners() {
        // Reloads the contract whenever a ListRefreshEvent is posted on the bus.
        // bindUntilEvent(DESTROY) ends the subscription when the fragment is destroyed, so a later
        // event does not reload into a dead view.
        RxBus.getInstance().toObservable(ListRefreshEvent.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new RxBusSubscriber<ListRefreshEvent>() {
            @Override
            protected void onEvent(ListRefreshEvent listRefreshEvent) {
                presenter.loadContract(contractId);
            }
        });
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
        presenter.loadContract(contractId);
    }

    @Override
    public void showContractDetail(ContractListDetailBean contractBean) {
        // Stops the refresh spinner whether or not this load came from a pull.
        refreshLayout.finishRefresh(true);
        this.contractBean = contractBean;

        Drawable drawable;

        // Default icon. If the status is outside 1 to 4, the icon stays yellow and both bottom
        // bars keep whatever visibility they had before.
        drawable = getResources().getDrawable(R.drawable.contract_icon_yellow);

        // Integer.parseInt throws NumberFormatException when the status string is not a decimal
        // number, so the header is not updated in that case.
        Integer statusInt = Integer.parseInt(contractBean.getStatus());
        //    ------合同状态-----  "1-待审核（黄色）  2-认证中（蓝色） 3-已认证（绿色）    4-不通过（红色）"
        if (statusInt == 1) {
            drawable = getResources().getDrawable(R.drawable.contract_icon_yellow);
            if (2 == UserRoleUtils.getRole()) {//角色为2时显示审核按钮
                bottomView.setVisibility(View.VISIBLE);
            } else {
                bottomView.setVisibility(View.GONE);
            }
            bottomEditView.setVisibility(View.GONE);

        } else if (statusInt == 2) {
            bottomView.setVisibility(View.GONE);
            drawable = getResources().getDrawable(R.drawable.contract_icon_blue);
            bottomEditView.setVisibility(View.GONE);
        } else if (statusInt == 3) {
            bottomView.setVisibility(View.GONE);
            drawable = getResources().getDrawable(R.drawable.contract_icon_green);
            if (contractBean.getManagerUserId().equals(UserRoleUtils.getUserId())) {//职员自己管理合同，可编辑修改
                bottomEditView.setVisibility(View.VISIBLE);
                //添加右侧编辑
                titleBar.setRightText("编辑");
                // The listener captures this call's bean, so the edit screen receives the contract
                // as loaded at that moment, passed as the serialized "contractBean" argument.
                titleBar.setOnRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //编辑
                        Bundle arg = new Bundle();
                        arg.putSerializable("contractBean", contractBean);
                        start(ContractEditFragment.newInstance(arg));
                    }
                });
            } else {
                bottomEditView.setVisibility(View.GONE);
            }
        } else if (statusInt == 4) {
            bottomView.setVisibility(View.GONE);
            bottomEditView.setVisibility(View.GONE);
            drawable = getResources().getDrawable(R.drawable.contract_icon_red);
        }
        // setCompoundDrawables draws nothing without bounds, so the icon is sized to its minimum
        // width and height first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        nameView.setCompoundDrawables(drawable, null, null, null);
        nameView.setText(contractBean.getProductName());
        // reviewStatusLabel turns the raw status string into its display label; the fee is shown
        // as-is after the currency sign.
        statusView.setText("状态：" + ValueLabels.reviewStatusLabel(contractBean.getStatus()));
        feeView.setText("合同金额：" + "¥" + contractBean.getFee());
        noView.setText("合同编号：" + contractBean.getCode());

        // Each KeyValueViewBean becomes one section: a header plus either text rows or images.
        // They appear in the order added here: basic info, course info, snapshots when present,
        // then system info.
        List<KeyValueViewBean> beans = new ArrayList<>();

        KeyValueViewBean baseBean = new KeyValueViewBean();
        KeyValueHeaderBean baseHeaderBean = new KeyValueHeaderBean("基本信息");
        baseBean.setHeaderBean(baseHeaderBean);
        List<KeyValueContentBean> baseContentBeans = new ArrayList<>();
        baseContentBeans.add(new KeyValueContentBean("产品名称：" + contractBean.getProductName()));
        // This row carries an action label. Clicking it opens the linked customer's detail screen
        // with that customer's customerId.
        baseContentBeans.add(new KeyValueContentBean("关联学员：" + contractBean.getCustomerName(),
                "查看详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看关联学员

                Bundle arg = new Bundle();
                arg.putString("customerId", contractBean.getCustomerId());
                start(CustomerDetailFragment.newInstance(arg));
            }
        }));
        baseContentBeans.add(new KeyValueContentBean("签订日期：" + contractBean.getSignDate()));
        baseContentBeans.add(new KeyValueContentBean("生效日期：" + contractBean.getBeginDate()));
        baseContentBeans.add(new KeyValueContentBean("截止日期：" + contractBean.getEndDate()));
        baseContentBeans.add(new KeyValueContentBean("缴费方式：" + ValueLabels.paymentTypeLabel(contractBean.getPayType())));
        baseContentBeans.add(new KeyValueContentBean("负责人：" + contractBean.getManagerUserName()));
        baseContentBeans.add(new KeyValueContentBean("备注：" + contractBean.getRemark()));

        baseBean.setContentBeans(baseContentBeans);
        beans.add(baseBean);

        KeyValueViewBean courseBean = new KeyValueViewBean();
        KeyValueHeaderBean courseHeaderBean = new KeyValueHeaderBean("课程信息");
        courseBean.setHeaderBean(courseHeaderBean);
        List<KeyValueContentBean> coureseContentBeans = new ArrayList<>();
        coureseContentBeans.add(new KeyValueContentBean("球馆门店：" + contractBean.getSiteName()));
        coureseContentBeans.add(new KeyValueContentBean("班级类型：" + ValueLabels.educationLabel(contractBean.getClassType())));
        coureseContentBeans.add(new KeyValueContentBean("上课时间：" + contractBean.getClassTime()));

        courseBean.setContentBeans(coureseContentBeans);

        beans.add(courseBean);

        //图片
        if (contractBean.getPic() != null && contractBean.getPic().size() != 0) {
            KeyValueViewBean imgBean = new KeyValueViewBean();
            KeyValueHeaderBean imgTitleBean = new KeyValueHeaderBean("合同快照");
            imgBean.setHeaderBean(imgTitleBean);
            imgBean.setContentImages(contractBean.getPic());
            beans.add(imgBean);
        }

        KeyValueViewBean mBean = new KeyValueViewBean();
        KeyValueHeaderBean customBean = new KeyValueHeaderBean("系统信息");
        mBean.setHeaderBean(customBean);

        List<KeyValueContentBean> notesList = new ArrayList<>();
        notesList.add(new KeyValueContentBean("创建时间：" + contractBean.getCreateDate()));
        notesList.add(new KeyValueContentBean("创建人：" + contractBean.getCreateUserName()));
        mBean.setContentBeans(notesList);
        beans.add(mBean);

        // setNewData swaps in the whole list, so a reload never duplicates sections.
        keyValueAdapter.setNewData(beans);
        // The adapter reports the tapped image's index, which indexes the same getPic list; for
        // example, position 0 opens the pager on the first snapshot.
        keyValueAdapter.setImageListener(new OnPositionSelectedListener() {
            @Override
            public void onPositionSelected(int position) {
                showImagePreview(position, contractBean.getPic());
            }
        });
        keyValueAdapter.notifyDataSetChanged();
    }

    //显示图片预览
    private void showImagePreview(int position, List<ContractListDetailBean.PicBean> url) {
        final DropDownPopup popup = new DropDownPopup(getContext(), true);
        View imgView = LayoutInflater.from(getContext()).inflate(R.layout.popup_img, null, false);
        final LinkedList<PinchImageView> recycleViews = new LinkedList<>();
        final HackyViewPager imgViewPager = (HackyViewPager) imgView.findViewById(R.id.viewpager);
        imgViewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        imgViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return url.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the image view itself, so an identity check matches a page
                // to its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PinchImageView img;
                if (recycleViews.size() > 0) {
                    img = recycleViews.remove();
                    img.reset();
                } else {
                    img = new PinchImageView(activity);
                }
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });
                // thumbnail(0.1f) first shows a copy at a tenth of the size while the full image
                // loads; the placeholder drawable doubles as the error image.
                Glide.with(activity).load(url.get(position).getUrl())
                        .placeholder(R.drawable.contract_portrait)
                        .error(R.drawable.contract_portrait).thumbnail(0.1f)
                        .fitCenter().dontAnimate().into(img);
                // The pager needs the view added to the container before it is returned as the
                // page object.
                container.addView(img);

                return img;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                PinchImageView img = (PinchImageView) object;
                container.removeView(img);
                recycleViews.add(img);
            }

            // The pager calls this for the current page, possibly more than once; each call
            // reloads the same URL with fit-center scaling.
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                PinchImageView img = (PinchImageView) object;
                img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(activity).load(url.get(position).getUrl())
                        .placeholder(R.drawable.contract_portrait)
                        .error(R.drawable.contract_portrait).thumbnail(0.1f)
                        .fitCenter().dontAnimate().into(img);
            }
        });
        // Called after the adapter is set so the pager opens on the tapped image rather than the
        // first one.
        imgViewPager.setCurrentItem(position);
        // The popup is anchored to the fragment's root view.
        popup.attach(rootView, imgView);
        popup.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                // Both return and pass are confirmed in a dialog first. auditContract receives "3"
                // for a return and "2" for a pass, and targetStatus records the same code.
                final ConfirmDialog dialog = new ConfirmDialog(getActivity());
                dialog.setMessage("是否确认将该合同退回");
                dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(View v) {
                        dialog.dismiss();
                        // Set before the request so that onRefresh can read it when the audit
                        // callback arrives.
                        targetStatus = "3";
                        presenter.auditContract(contractId, "3");
                    }
                });
                dialog.show();
                break;
            case R.id.pass_view:
                final ConfirmDialog dialog2 = new ConfirmDialog(getActivity());
                dialog2.setMessage("是否确认将该合同通过审核");
                dialog2.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(View v) {
                        dialog2.dismiss();
                        targetStatus = "2";
                        presenter.auditContract(contractId, "2");

                    }
                });
                dialog2.show();
                break;
            case R.id.bottom_edit:
                final ConfirmDialog dialog3 = new ConfirmDialog(getActivity());
                dialog3.setMessage("是否确定再次申请审核");
                dialog3.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(View v) {
                        dialog3.dismiss();
                        // Resubmitting leaves targetStatus unchanged.
                        presenter.submitContract(contractId);
                    }
                });
                dialog3.show();
                break;
        }
    }

    /**
     * Shows a toast, hands result code 15 with an empty bundle back to the previous fragment, and
     * closes this screen.
     */
    @Override
    public void hideLoading() {
        //审核通知  ---  审核部分在提交后直接跳转上一级页面
        ToastUtils.show(activity, "审核已发出！");
        setFragmentResult(15, new Bundle());

        pop();
    }

    /**
     * No-argument callback from ContractDetailCallback. It picks the toast from targetStatus,
     * posts ContactRefreshEvent for other screens, returns result code 15 as hideLoading does, and
     * pops.
     */
    @Override
    public void onRefresh() {
        if (targetStatus.equals("2")) {
            ToastUtils.show(activity, "审核已通过！");
        } else if (targetStatus.equals("3")) {
            ToastUtils.show(activity, "该合同已退回");
        }
        RxBus.getInstance().post(new ContactRefreshEvent());

        setFragmentResult(15, new Bundle());
        pop();
    }

    /**
     * Also stops the refresh spinner so that a failed pull does not keep spinning.
     */
    @Override
    public void showError(String error) {
        refreshLayout.finishRefresh(true);
        ToastUtils.show(activity, error);
    }
}
