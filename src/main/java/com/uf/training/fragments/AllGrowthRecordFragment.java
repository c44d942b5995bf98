/*
 * Shows a customer's growth records as one unpaged list, with pull-to-refresh, plus a create
 * button and per-row edit buttons when editing is allowed. initView issues the first load, and
 * onRefresh and any DetailRefreshEvent on the bus issue the same load again. Every answer arrives
 * at showGrowthRecords, which replaces the whole list. The create and edit screens are opened with
 * plain start, not for a result, so no result comes back here, and changes show only after a bus
 * event or a pull.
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
import com.uf.beanlibrary.crms.AllGrowthRecordsBean;
import com.uf.training.R;
import com.uf.training.adapters.AllGrowthRecordAdapter;
import com.uf.training.callback.GrowthRecordsCallback;
import com.uf.training.event.DetailRefreshEvent;
import com.uf.training.presenter.GrowthRecordListView;
import com.uf.training.presenter.impl.GrowthRecordPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 成长记录
 *
 */

public class AllGrowthRecordFragment extends BaseSwipeBackFragment implements OnRefreshListener, GrowthRecordsCallback {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycler;
    private AllGrowthRecordAdapter adapter;
    private GrowthRecordListView presenter;
    /**
     * Read once in initData and sent unchanged with every load, so all reloads ask for the same
     * customer.
     */
    private String customerId;//客户id
    private String customerName;//客户名称
    /**
     * Decides the plus button and is handed to the adapter when it is built, so a later change
     * would reach neither.
     */
    private boolean isEdit;//编辑权限
    /**
     * initData reads the arguments without a null check, so the bundle must be non-null.
     */
    public static AllGrowthRecordFragment newInstance(Bundle bundle) {
        AllGrowthRecordFragment fragment = new AllGrowthRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        // Created before initView, which calls presenter.loadGrowthRecords.
        presenter = new GrowthRecordPresenter(this, this);
        customerId = getArguments().getString("customerId");
        customerName = getArguments().getString("customerName");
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
        titleBar.setTitleMainText(getString(R.string.growth_record));
        // A missing "isEdit" reads as false, so the title bar keeps only the back button and
        // title.
        if (isEdit){
            titleBar.setRightTextDrawable(R.drawable.nav_btn_plus);
            titleBar.setOnRightTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //创建成长记录
                    Bundle bundle = new Bundle();
                    bundle.putString("customerId", customerId);
                    bundle.putString("customerName", customerName);
                    start(GrowthRecordFragment.newInstance(bundle));
                }
            });
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_growthrecord;
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recycler = (RecyclerView) findView(R.id.growth_record_recycle);
        recycler.setLayoutManager(new LinearLayoutManager(getHostContext()));
        // Uses divider_height_bg with 0 as the last argument, where the paged lists pass
        // divider_bg with 20.
        recycler.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_height_bg, 0));
        adapter = new AllGrowthRecordAdapter(R.layout.item_all_growthrecord, new ArrayList<AllGrowthRecordsBean>(), isEdit);
        recycler.setAdapter(adapter);
        // First load, sent before the click listener is set; its answer comes to
        // showGrowthRecords.
        presenter.loadGrowthRecords(customerId);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the edit view in a row reacts; clicks on any other child view the adapter
                // registers are ignored.
                if (view.getId() == R.id.item_edit){
                    //编辑
                    Bundle bundle = new Bundle();
                    // The cast requires the row bean to be Serializable; the edit screen receives
                    // the whole record, not just an id.
                    bundle.putSerializable("growthDetail", (Serializable) adapter.getItem(position));
                    bundle.putString("customerId", customerId);
                    bundle.putString("customerName", customerName);
                    start(EditGrowthRecordFragment.newInstance(bundle));
                }
            }
        });
    }


    @Override
    protected void initListeners() {
        // A DetailRefreshEvent reloads the list through the same path as onRefresh, until the
        // fragment is destroyed.
        RxBus.getInstance().toObservable(DetailRefreshEvent.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<DetailRefreshEvent>() {
                    @Override
                    protected void onEvent(DetailRefreshEvent detailRefreshEvent) {
                        AllGrowthRecordFragment.this.onRefresh(refreshLayout);
                    }
                });
    }

    @Override
    public void showGrowthRecords(List<AllGrowthRecordsBean> messages) {
        // Stops the pull spinner whether this answer came from a pull, the first load or a bus
        // event, then swaps in the new list.
        refreshLayout.finishRefresh(true);
        adapter.setNewData(messages);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Reloads the full list; there is no page to reset because this list is not paged.
        presenter.loadGrowthRecords(customerId);
    }
}
