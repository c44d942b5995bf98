/*
 * Shows one customer's header (avatar, name, type, manager, latest contact date) above two tabs, a
 * detail page and a sales page. It also starts manager transfer and editing. The presenter loads
 * the customer by the id from the arguments. showCustomerDetail fills the header, passes the same
 * bean to both tab fragments, and shows the transfer and edit controls by permission. The customer
 * reloads on a DetailRefreshEvent from the bus, after an edit returns (request 50), and after a
 * manager change succeeds (hideLoading, which also posts BusinessRefreshEvent). A transfer result
 * (request 1000) passes the returned reason to changeManager.
 */
package com.uf.training.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.adapter.TabPagerAdapter;
import com.uf.basiclibrary.base.BaseSwipeBackFragment;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.crms.CustomerDetailBean;
import com.uf.training.R;
import com.uf.training.callback.CustomerDetailCallback;
import com.uf.training.dictionary.ValueLabels;
import com.uf.training.event.BusinessRefreshEvent;
import com.uf.training.event.DetailRefreshEvent;
import com.uf.training.presenter.CustomerDetailView;
import com.uf.training.presenter.impl.CustomerDetailPresenter;

public class CustomerDetailFragment extends BaseSwipeBackFragment implements View.OnClickListener, CustomerDetailCallback {

    /**
     * Starts as "" and is replaced in initData by the "customerId" argument, which may be null if
     * absent.
     */
    private String customerId = "";
    private ImageView customerIcon;
    private TextView nameView, typeView, managerView, visitDateView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View transferView;

    private CustomerDetailInfoFragment infoFragment;
    private CustomerSaleFragment saleFragment;
    private CustomerDetailView presenter;
    /**
     * Last bean shown. It stays null until the first successful load, which is why the transfer
     * click checks it.
     */
    private CustomerDetailBean customerDetail;

    public static CustomerDetailFragment newInstance(Bundle bundle) {
        CustomerDetailFragment fragment = new CustomerDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        presenter = new CustomerDetailPresenter(this, this);
        customerId = getArguments().getString("customerId");
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.common_blue));
        titleBar.setTitleMainText("客户详情").setTitleMainTextColor(ContextCompat.getColor(activity, R.color.white))
                .setLeftTextDrawable(R.drawable.nav_btn_back_white)
                .setOnLeftTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pop();
                    }
                });
        // The shared title bar is hidden; the layout's own title_back and edit views are wired in
        // initView instead.
        setTitleBarVisible(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_customdetail;
    }

    @Override
    protected void initView() {
        customerIcon = (ImageView) findView(R.id.custom_icon);
        nameView = (TextView) findView(R.id.customer_name);
        typeView = (TextView) findView(R.id.customer_type);
        managerView = (TextView) findView(R.id.customer_manager);
        visitDateView = (TextView) findView(R.id.leasted_visit_date);
        tabLayout = (TabLayout) findView(R.id.tabs);
        viewPager = (ViewPager) findView(R.id.viewpager);
        transferView = findView(R.id.tranf_mananger);

        // Both child fragments are kept so showCustomerDetail can push each loaded bean into them
        // directly.
        infoFragment = CustomerDetailInfoFragment.newInstance();
        saleFragment = CustomerSaleFragment.newInstance();
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.addFragment(infoFragment, "详情信息");
        adapter.addFragment(saleFragment, "销售相关");

        viewPager.setAdapter(adapter);
        // With two pages, a limit of 2 keeps both tab fragments created, so both can receive the
        // detail even when their tab has not been viewed.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });



        // First load. The result arrives in showCustomerDetail, and a failure arrives in
        // showError.
        presenter.loadCustomer(customerId);
        transferView.setOnClickListener(this);
        findView(R.id.title_back).setOnClickListener(this);
        findView(R.id.edit).setOnClickListener(this);
        subscribeRefresh();
    }

    private void subscribeRefresh() {
        // Any DetailRefreshEvent, such as the one posted after a new visit, reloads this
        // customer's detail until the fragment is destroyed.
        RxBus.getInstance().toObservable(DetailRefreshEvent.class).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new RxBusSubscriber<DetailRefreshEvent>() {
            @Override
            protected void onEvent(DetailRefreshEvent event) {
                presenter.loadCustomer(customerId);
            }
        });
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void showCustomerDetail(CustomerDetailBean bean) {
        // A null bean is ignored, and the screen keeps whatever it showed before.
        if(bean != null) {
            this.customerDetail = bean;
            // 设置头像
            if(!activity.isFinishing()) {
                // Glide is skipped once the activity is finishing. The default head image is used
                // while loading and on a load error.
                Glide.with(activity).load(bean.getPic())
                        .placeholder(R.drawable.head_portrait)
                        .error(R.drawable.head_portrait)
                        .into(customerIcon);
            }
            // 设置客户名称
            nameView.setText(bean.getName());
            // 设置客户类型
            typeView.setText("客户类型："+ValueLabels.customerStatusLabel(bean.getCustomerType()));
            // 设置客户负责人
            managerView.setText("负责人："+bean.getManagerName());
            // 设置最近联系时间
            visitDateView.setText("最近联系时间："+bean.getRecentVisitDate());

            // 详情
            infoFragment.showCustomerDetail(bean);
            // 销售相关
            saleFragment.showDetail(bean);
            // 转移负责人按钮
            if(bean.getIsChangeManager() == 1) {
                transferView.setVisibility(View.VISIBLE);
            } else {
                transferView.setVisibility(View.GONE);
            }
            // 编辑按钮
            if(bean.getManagerUserId().equals(UserRoleUtils.getUserId())) {
                findView(R.id.edit).setVisibility(View.VISIBLE);
                titleBar.setRightText("编辑").setRightTextColor(ContextCompat.getColor(activity, R.color.white))
                        .setRightTextSize(14f)
                        .setOnRightTextClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("customer", customerDetail);
                                startForResult(CustomerEditFragment.newInstance(bundle), 50);
                            }
                        });
            } else {
                findView(R.id.edit).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // The transfer page returns the chosen reason under "type", and changeManager sends it
        // with this customer's id.
        if(requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            //转移负责人
            String reason = data.getString("type");
            presenter.changeManager(reason, customerId);
        }
        // A successful edit reloads the customer so the header and both tabs show the new values.
        if(requestCode == 50 && resultCode == Activity.RESULT_OK) {
            //编辑客户
            presenter.loadCustomer(customerId);
        }
    }

    @Override
    public void hideLoading() {
        // Treated as the end of a successful manager change: the customer reloads, and
        // BusinessRefreshEvent tells opportunity screens to refresh.
        ToastUtils.show(activity, "负责人更换成功");
        presenter.loadCustomer(customerId);
        RxBus.getInstance().post(new BusinessRefreshEvent());
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.show(getHostContext(), errorMsg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                pop();
                break;
            case R.id.tranf_mananger:
                // Transfer opens only after a detail has loaded. It passes the current manager's
                // id and requestType "1", and the result comes back as request 1000.
                if(customerDetail != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("managerId", customerDetail.getManagerUserId());
                    bundle.putString("requestType", "1");
                    startForResult(TransferManagerFragment.newInstance(bundle), 1000);
                }
                break;
            case R.id.edit:
                // Same edit flow as the title bar's right text; the result returns as request 50.
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer", customerDetail);
                startForResult(CustomerEditFragment.newInstance(bundle), 50);
                break;

        }
    }

    @Override
    public void showMessage(String errorMsg) {
        ToastUtils.show(getHostContext(), errorMsg);
    }
}
