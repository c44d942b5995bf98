/*
 * Shows one customer's business opportunities as a paged list with pull-to-refresh and
 * scroll-to-load-more, and opens a detail or create screen from it. The page field is the shared
 * cursor: initView, onRefresh and loadNextPage set it and call loadData, and showBusinesses reads
 * it when the presenter answers to decide whether to replace the list (page 1) or append to it.
 * onRefresh turns load-more off until the page-1 answer turns it back on, so page cannot advance
 * while a refresh is pending. An OpportunityRefreshEvent on the bus runs the same refresh path.
 */
package com.uf.training.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseSwipeBackFragment;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.form.util.DividerItemDecoration;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.crms.BusinessListBean;
import com.uf.training.R;
import com.uf.training.adapters.AllBusinessAdapter;
import com.uf.training.callback.BusinessListCallback;
import com.uf.training.event.OpportunityRefreshEvent;
import com.uf.training.presenter.BusinessListView;
import com.uf.training.presenter.impl.BusinessListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部商机（列表模式）
 *
 */

public class AllBusinessFragment extends BaseSwipeBackFragment implements OnRefreshListener, BusinessListCallback {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycler;
    private AllBusinessAdapter adapter;
    private BusinessListView presenter;
    /**
     * Next page to request, counting from 1; loadData sends it as a string, so after two
     * load-mores it is 3 and the request carries "3".
     */
    private int page = 1;
    /**
     * Sent unchanged with every request; showBusinesses never compares an answer's size with it,
     * and only an empty later page ends loading.
     */
    private String pageSize = "10";
    private String customerId;//客户编号
    private String customerName;//客户名称
    private String managerName;//负责人
    private boolean isEdit;//是否可编辑

    /**
     * The bundle must be non-null, since initData reads getArguments() without a check.
     */
    public static AllBusinessFragment newInstance(Bundle bundle) {
        AllBusinessFragment fragment = new AllBusinessFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        presenter = new BusinessListPresenter(this, this);
        // A missing string key gives null, and a missing "isEdit" gives false, which hides the
        // plus button in onTitleBarReady.
        customerId = getArguments().getString("customerId");
        customerName = getArguments().getString("customerName");
        managerName = getArguments().getString("managerName");
        isEdit = getArguments().getBoolean("isEdit");
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setLeftTextDrawable(R.drawable.nav_btn_back_black);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
        titleBar.setTitleMainText(getString(R.string.all_business));
        // isEdit must already have been read in initData; when it is false only the back button
        // and title are set.
        if (isEdit) {
            titleBar.setRightTextDrawable(R.drawable.nav_btn_plus);
            titleBar.setOnRightTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands on the customer context plus a fixed "type" of 2; isEdit is not passed
                    // along.
                    Bundle args = new Bundle();
                    args.putInt("type", 2);
                    args.putString("customerId", customerId);
                    args.putString("customerName", customerName);
                    args.putString("managerName", managerName);
                    start(BusinessEditFragment.newInstance(args));
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_business;
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        // Registers this fragment as the listener, so onRefresh below runs when this layout asks for it.
        refreshLayout.setOnRefreshListener(this);
        recycler = (RecyclerView) findView(R.id.business_recycle);
        recycler.setLayoutManager(new LinearLayoutManager(getHostContext()));
        // Starts empty; the first showBusinesses call with page 1 fills it through setNewData.
        adapter = new AllBusinessAdapter(R.layout.item_all_business, new ArrayList<BusinessListBean>());
        recycler.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_bg, 20));
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The cast holds because only BusinessListBean lists are put into this adapter.
                bundle.putString("opptyId", ((BusinessListBean) adapter.getItem(position)).getOpptyId());
                start(OpportunityDetailFragment.newInstance(bundle));
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        });
        // First request, with page still at its initial 1, so its answer replaces the empty list.
        loadData();
    }

    private void loadData() {
        // The presenter answers through showBusinesses on this fragment, which was given to it as
        // the callback.
        presenter.loadBusinesses(customerId, String.valueOf(page), pageSize);
    }

    /**
     * Any OpportunityRefreshEvent reloads from page 1, as a pull to refresh does, until the fragment
     * is destroyed.
     */
    @Override
    protected void initListeners() {
        RxBus.getInstance().toObservable(OpportunityRefreshEvent.class).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<OpportunityRefreshEvent>() {
                    @Override
                    protected void onEvent(OpportunityRefreshEvent detailRefreshEvent) {
                        onRefresh(refreshLayout);
                    }
                });
    }

    @Override
    public void showBusinesses(List<BusinessListBean> businesses) {
        // Page 1 comes from the initial load or onRefresh: load-more is turned back on, the pull
        // spinner stops, and the data replaces everything shown.
        if (page == 1) {
            adapter.setEnableLoadMore(true);
            refreshLayout.finishRefresh(true);
            adapter.setNewData(businesses);
        } else {
            // A null or empty later page ends load-more so no further page is asked for; page
            // keeps the number of that empty page.
            if (businesses == null || businesses.size() == 0) {
                adapter.loadMoreEnd(false);
                ToastUtils.show(getActivity(), "没有更多数据啦!");
            } else {
                // Unlocks the adapter for the next load-more and appends, e.g. 10 rows from page 2
                // follow the 10 from page 1.
                adapter.loadMoreComplete();
                adapter.addData(businesses);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resetting to 1 makes showBusinesses replace rather than append; turning load-more off
        // keeps loadNextPage from moving page to 2 before the page-1 answer arrives, which would
        // get that answer appended.
        page = 1;
        adapter.setEnableLoadMore(false);
        loadData();
    }

    private void loadNextPage() {
        // Increments before requesting, so when showBusinesses runs, page already names the page
        // being received.
        page++;
        loadData();
    }
}
