/*
 * Shows visit records as a paged list with pull-to-refresh and scroll-to-load-more, optionally
 * limited to one customer and optionally opening a visit's detail on tap. page is the shared
 * cursor: onRefresh sets it to 1, loadNextPage increments it, showError rolls back a failed later
 * page, and showVisits checks it to replace or append. loadData puts the token, customerId and
 * page into a map and hands it to presenter.applyFilter, whose answer arrives at showVisits or
 * showError.
 */
package com.uf.training.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.loading.indicator.LoadingIndicator;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.uf.basiclibrary.base.BaseSwipeBackFragment;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.crms.VisitListBean;
import com.uf.training.R;
import com.uf.training.adapters.AllVisitAdapter;
import com.uf.training.callback.VisitTimelineCallback;
import com.uf.training.presenter.VisitListView;
import com.uf.training.presenter.impl.VisitRecordPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 拜访纪要
 *
 */

public class AllVisitFragment extends BaseSwipeBackFragment implements OnRefreshListener, VisitTimelineCallback {
    /**
     * A paged visit list. Unlike the others, page starts at 0 and is set to 1 by onRefresh before the
     * first request.
     */
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycler;
    private AllVisitAdapter adapter;
    private VisitListView presenter;
    /**
     * Stays null if the arguments lack "customerId", and is still put into the request map as
     * null.
     */
    private String customerId;//客户编号
    private int page;
    /**
     * Defaults to true, so taps open details unless the caller passes "isJump" as false.
     */
    private boolean isJump = true;//是否可跳转

    /**
     * The bundle may lack either key but must itself be non-null, since initData calls containsKey
     * on it.
     */
    public static AllVisitFragment newInstance(Bundle bundle) {
        AllVisitFragment fragment = new AllVisitFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        if (getArguments().containsKey("customerId"))
            customerId = getArguments().getString("customerId");
        if (getArguments().containsKey("isJump"))
            isJump = getArguments().getBoolean("isJump");
        presenter = new VisitRecordPresenter(this, this);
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
        titleBar.setTitleMainText(getString(R.string.all_visit));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_visit;
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recycler = (RecyclerView) findView(R.id.visit_recycle);
        recycler.setLayoutManager(new LinearLayoutManager(getHostContext()));
        adapter = new AllVisitAdapter(R.layout.item_all_visit, new ArrayList<VisitListBean>());
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isJump){
                    VisitListBean bean = (VisitListBean) adapter.getItem(position);
                    Bundle bundle = new Bundle();
                    // The visit id is stored with putSerializable under the key "visitId".
                    bundle.putSerializable("visitId", bean.getVisitId());
                    start(VisitDetailFragment.newInstance(bundle));
                }
            }
        });

        // Passing recycler ties load-more to this list's scrolling.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        },recycler);
        // Runs onRefresh instead of calling loadData directly, so page is first set to 1.
        onRefresh(refreshLayout);
    }

    private void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        // The token is read again on every request, so each page is sent with the current value.
        params.put("token", UserRoleUtils.getToken());
        params.put("customerId", customerId);
        // Put as an int, not a string as in the other lists, e.g. 3 for the third page.
        params.put("page", page);
        presenter.applyFilter(params);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        // Keeps a load-more from moving page past 1 before the first page answers, which would get
        // that answer appended.
        adapter.setEnableLoadMore(false);
        loadData();
    }

    @Override
    public void showVisits(List<VisitListBean> visits) {
        if (page == 1) {
            // Hides the loading indicator only for a first page; later pages leave it untouched.
            LoadingIndicator.hide();
            adapter.setEnableLoadMore(true);
            refreshLayout.finishRefresh(true);
            adapter.setNewData(visits);
        } else {
            // An empty or null later page ends load-more without a toast, unlike the business and
            // contract lists.
            if (visits == null || visits.size() == 0) {
                adapter.loadMoreEnd(false);
            } else {
                adapter.loadMoreComplete();
                adapter.addData(visits);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void loadNextPage(){
        // E.g. with page 1 shown this requests 2; if that fails, showError sets page back to 1, so
        // the next load-more asks for 2 again.
        page++;
        loadData();
    }

    /**
     * A first-page failure re-enables load-more. A later-page failure rolls page back and is
     * flagged on the adapter, so a retry asks for the failed page again.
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
