/*
 * Shows a paged list of business records for the process and stage given in the fragment
 * arguments, inside a parent BusinessListFragment that supplies the owner, intention and sort
 * selections. Every load goes through loadData, which sends the current filters and pageIndex to
 * the presenter; results come back through showBusinesses or showError. Both callbacks use
 * pageIndex to decide whether the answer replaces the list (page 1) or extends it. That makes
 * pageIndex the state shared by pull to refresh, load more, filter and sort changes, and bus
 * refresh events. Views are built lazily, and the first load runs only once they exist.
 */
package com.uf.training.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.form.util.DividerItemDecoration;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.crms.BusinessListBean;
import com.uf.training.R;
import com.uf.training.adapters.BusinessFlowAdapter;
import com.uf.training.callback.BusinessListViewCallback;
import com.uf.training.event.OpportunityRefreshEvent;
import com.uf.training.presenter.BusinessAddView;
import com.uf.training.presenter.impl.BusinessFormPresenter;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Serves as its own pull-to-refresh listener and as the list callback; the presenter is handed
 * this fragment in initData.
 */
public class BusinessFlowListFragment extends BaseFragment implements com.scwang.smart.refresh.layout.listener.OnRefreshListener, BusinessListViewCallback {
    private static final String TAG = "BusinessFlowListFragment";

    /**
     * Default sort only; onLazyInitView replaces it with the parent's selected sort before the
     * first request.
     */
    private String orderType = "2";
    private BusinessFlowAdapter flowAdapter;
    private RecyclerView recyclerView;
    /**
     * One-based page number sent with every request; 1 means the response replaces the rows, any
     * higher value means it is appended.
     */
    private int pageIndex = 1;
    /**
     * Kept as text because searchBusinesses takes its paging arguments as strings, like
     * String.valueOf(pageIndex).
     */
    private String pageSize = "10";
    private BusinessAddView presenter;
    private String selectedOwnerType;
    private String selectedIntentionType;
    private String searchKey;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set once from the arguments in initData and sent unchanged with every page request.
     */
    private String processId;
    private String stageId;

    /**
     * The bundle is expected to carry processId and stageId, which initData reads with getString.
     */
    public static BusinessFlowListFragment newInstance(Bundle bundle) {
        BusinessFlowListFragment fragment = new BusinessFlowListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "BusinessFlowListFragment===========Init");
        // Every load path ends in loadData, which calls this presenter, so it has to exist before
        // any request is made.
        presenter = new BusinessFormPresenter(this, this);
        processId = getArguments().getString("processId");
        stageId = getArguments().getString("stageId");
    }

    @Override
    protected void onTitleBarReady() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_business_flow_list;
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Views, adapter and listeners are set up here before the first loadData call, because
        // showBusinesses and showError use flowAdapter and refreshLayout.
        refreshLayout = (SmartRefreshLayout) findView(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findView(R.id.business_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        flowAdapter = new BusinessFlowAdapter(R.layout.item_business_flow, new ArrayList<>());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_bg, 20));
        recyclerView.setAdapter(flowAdapter);
        // Binding lets the adapter manage the load-more footer on this RecyclerView and inflate
        // the empty view by layout id in showBusinesses.
        flowAdapter.bindToRecyclerView(recyclerView);
        flowAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The position indexes the adapter's current rows, so the tapped row's opptyId is
                // what the detail page receives.
                bundle.putString("opptyId", flowAdapter.getItem(position).getOpptyId());
                ((SupportFragment) getParentFragment()).start(OpportunityDetailFragment.newInstance(bundle));
            }
        });
        flowAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        });
        // 从父页面读取当前的筛选和排序条件
        selectedOwnerType = ((BusinessListFragment) getParentFragment()).getSelectedType();
        // The owner and intention filters and the sort order are read once here. Later changes arrive
        // through setSelectedFilter and setOrderType.
        selectedIntentionType = ((BusinessListFragment) getParentFragment()).getSelectedIntentionType();
        orderType = ((BusinessListFragment) getParentFragment()).getSelectedSortType();
        loadData();
        // Subscribing after the first load means a bus event can only trigger a reload once the
        // views and adapter are in place.
        subscribeRefreshEvent();
    }

    private void subscribeRefreshEvent() {
        /**
         * 订阅刷新事件（到页面销毁为止）
         */
        RxBus.getInstance().toObservable(OpportunityRefreshEvent.class).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<OpportunityRefreshEvent>() {
                    @Override
                    protected void onEvent(OpportunityRefreshEvent opportunityRefreshEvent) {
                        // An external refresh reloads from page 1, as a pull to refresh does.
                        onRefresh(refreshLayout);
                    }
                });
    }

    private void loadData() {
        if (presenter == null) {
            Log.d(TAG, "BusinessFlowListFragment--------------->null");
        }
        // pageIndex is sent as text; with two pages shown, a load-more request asks for "3" with
        // pageSize "10".
        presenter.searchBusinesses(processId, stageId, orderType, selectedOwnerType, selectedIntentionType, "", searchKey, String.valueOf(pageIndex), pageSize);
    }

    @Override
    protected void initListeners() {

    }


    @Override
    public void showBusinesses(List<BusinessListBean> businessBeanList) {
        // 第一页
        if (pageIndex == 1) {
            // onRefresh turned load more off while page 1 was fetched, so it is switched back on
            // here, and the pull header is closed.
            flowAdapter.setEnableLoadMore(true);
            refreshLayout.finishRefresh(true);
            // The empty view is set only for a non-null list with no items; a non-empty first page
            // just replaces the rows through setNewData.
            if (businessBeanList != null)
                if (businessBeanList.size() <= 0) {
                    flowAdapter.setEmptyView(R.layout.item_empty_view);
                }
            flowAdapter.setNewData(businessBeanList);
        }
        // 加载下一页
        else {
            if (businessBeanList == null || businessBeanList.size() == 0) {
                // An empty later page means there is nothing more to fetch: loadMoreEnd(false)
                // stops further load-more requests and leaves the end footer visible.
                flowAdapter.loadMoreEnd(false);
            } else {
                flowAdapter.loadMoreComplete();
                flowAdapter.addData(businessBeanList);
            }
        }
        flowAdapter.notifyDataSetChanged();
    }

    /**
     * Called when the parent's sort changes; the reset to page 1 makes showBusinesses replace the
     * list rather than append rows in the new order after the old ones.
     */
    public void setOrderType(String orderType) {
        this.orderType = orderType;
        pageIndex = 1;
        if (presenter == null) {
            Log.d(TAG, "getOrderData========>null");
        }
        loadData();
    }

    /**
     * Same reset as setOrderType, so a new owner or intention filter always starts again from page
     * 1.
     */
    public void setSelectedFilter(String selectedOwnerType, String selectedIntentionType) {
        this.selectedOwnerType = selectedOwnerType;
        this.selectedIntentionType = selectedIntentionType;
        pageIndex = 1;
        if (presenter == null) {
            Log.d(TAG, "getSelectedData========>null");
        }
        loadData();
    }


    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Load more stays off while page 1 loads, so a footer request cannot raise pageIndex
        // before the first page returns; showBusinesses or showError turns it back on.
        pageIndex = 1;
        flowAdapter.setEnableLoadMore(false);
        loadData();
    }

    private void loadNextPage() {
        // The index is advanced before the request. A failed page takes it back in showError, so
        // the next retry asks for the same page.
        pageIndex++;
        // With pageIndex at 2, this asks for page 3; if that fails, showError brings pageIndex
        // back to 2.
        loadData();
    }

    @Override
    public void showError(String msg) {
        // Errors are handled the way the paging state dictates: on page 1 the refresh state is
        // restored, otherwise the page index goes back and the load-more footer shows a failure.
        if (pageIndex == 1) {
            // As on success, the pull header is closed and load more is enabled again; the rows
            // already shown stay in place.
            flowAdapter.setEnableLoadMore(true);
            refreshLayout.finishRefresh(true);
        } else {
            pageIndex--;
            flowAdapter.loadMoreFail();
        }
        // The toast is shown for failures on page 1 and on later pages.
        ToastUtils.show(getHostContext(), msg);
    }

}
