/*
 * Shows one customer's contracts as a paged list with pull-to-refresh and scroll-to-load-more,
 * opening a contract's detail on tap and an add screen from the title bar when editing is allowed.
 * As in the business list, page is the cursor shared by initView, onRefresh and loadNextPage.
 * showContracts and showError read it to choose between replacing and appending, or between
 * restoring the refresh state and rolling back a failed page. The list reloads only by pull or
 * scroll, because initListeners subscribes to nothing.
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
import com.uf.basiclibrary.base.BaseSwipeBackFragment;
import com.uf.form.util.DividerItemDecoration;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.crms.ContractListBean;
import com.uf.training.R;
import com.uf.training.adapters.ContractAdapter;
import com.uf.training.callback.ContractListCallback;
import com.uf.training.presenter.ContractListView;
import com.uf.training.presenter.impl.ContractListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部合同
 *
 */

public class AllContractFragment extends BaseSwipeBackFragment implements OnRefreshListener, ContractListCallback {
    private RecyclerView recycler;
    private SmartRefreshLayout refreshLayout;
    private ContractAdapter adapter;
    private ContractListView presenter;
    /**
     * Page requested next, counting from 1; showContracts and showError both branch on whether it
     * is 1.
     */
    private int page = 1;
    private String pageSize = "10";
    private String customerId;//客户编号
    private boolean isEdit;//编辑权限

    /**
     * initData reads the arguments without a null check, so the bundle must be non-null.
     */
    public static AllContractFragment newInstance(Bundle bundle) {
        AllContractFragment fragment = new AllContractFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        presenter = new ContractListPresenter(this, this);
        customerId = getArguments().getString("customerId");
        // A missing "isEdit" reads as false, leaving no plus button in onTitleBarReady.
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
        titleBar.setTitleMainText(getString(R.string.all_contract));
        if (isEdit) {
            titleBar.setRightTextDrawable(R.drawable.nav_btn_plus);
            titleBar.setOnRightTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The add screen is opened with no arguments, so customerId is not handed to
                    // it.
                    start(ContractAddFragment.newInstance());
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_contract;
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        // Registers this fragment as the listener, so onRefresh below runs when this layout asks for it.
        refreshLayout.setOnRefreshListener(this);
        recycler = (RecyclerView) findView(R.id.contract_recycle);
        recycler.setLayoutManager(new LinearLayoutManager(getHostContext()));
        adapter = new ContractAdapter(getActivity(), R.layout.item_contract, new ArrayList<ContractListBean>());
        recycler.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_bg, 20));
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // Only the contract id is passed on; the cast relies on the adapter holding only
                // ContractListBean items.
                bundle.putString("contractId", ((ContractListBean) adapter.getItem(position)).getContractId());
                start(ContractDetailDataSource.newInstance(bundle));
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        });
        // Initial request for page 1; its answer goes to showContracts, which replaces the empty
        // starting list.
        loadData();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void showContracts(List<ContractListBean> contracts) {
        // First page: load-more, turned off by onRefresh, is turned back on, the pull spinner
        // stops, and the list is replaced.
        if (page == 1) {
            adapter.setEnableLoadMore(true);
            refreshLayout.finishRefresh(true);
            adapter.setNewData(contracts);
        } else {
            // A null or empty later page ends load-more until the next refresh turns it back on.
            if (contracts == null || contracts.size() == 0) {
                adapter.loadMoreEnd(false);
                ToastUtils.show(getActivity(), "没有更多数据啦!");
            } else {
                // Appends after marking the load-more finished, so the adapter may ask for the
                // page after this one.
                adapter.loadMoreComplete();
                adapter.addData(contracts);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void loadData() {
        // customerId is null if the bundle lacked it, and is passed unchanged.
        presenter.loadContracts(customerId, String.valueOf(page), pageSize);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        // Without this, a scroll during a refresh could run loadNextPage and move page to 2, so
        // the page-1 answer would be appended instead of replacing the list.
        adapter.setEnableLoadMore(false);
        loadData();
    }

    private void loadNextPage() {
        // For example, after page 2 is shown this asks for 3; if that request fails, showError
        // sets page back to 2.
        page++;
        loadData();
    }

    /**
     * On a first-page failure, load-more is re-enabled again, because onRefresh had disabled it. On a
     * later page the failure is marked on the adapter, and page is rolled back so a retry asks again.
     */
    @Override
    public void showError(String errorMsg) {
        if (page == 1) {
            adapter.setEnableLoadMore(true);
            refreshLayout.finishRefresh(true);
        } else {
            page--;
            adapter.loadMoreFail();
        }
        ToastUtils.show(getHostContext(), errorMsg);
    }
}
