/*
 * Shows the sale-stage change history of one opportunity as an unpaged list with pull-to-refresh,
 * and opens a tapped record in an edit screen. initView sends the first loadSaleStages, and
 * onRefresh repeats it. An OK result from the edit screen under request code 20 runs onRefresh.
 * Answers arrive at showSaleStages, which replaces the list, or at showError, which keeps the list
 * and shows the message. The title bar has only back and title, and isEdit is used only by the
 * adapter.
 */
package com.uf.training.fragments;

import android.app.Activity;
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
import com.uf.beanlibrary.crms.SaleStageRecordBean;
import com.uf.training.R;
import com.uf.training.adapters.AllSaleStageRecordAdapter;
import com.uf.training.callback.SaleStageCallback;
import com.uf.training.presenter.SaleStageListView;
import com.uf.training.presenter.impl.SaleStagePresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 销售阶段变更历史
 *
 */

public class AllSaleStageRecordFragment extends BaseSwipeBackFragment implements OnRefreshListener, SaleStageCallback {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycler;
    private AllSaleStageRecordAdapter adapter;
    private SaleStageListView presenter;
    /**
     * The only query key; a missing "opptyId" argument gives null, which every load then sends.
     */
    private String opptyId;
    private boolean isEdit;//是否可编辑

    /**
     * The bundle must be non-null, since initData reads it without a check.
     */
    public static AllSaleStageRecordFragment newInstance(Bundle bundle) {
        AllSaleStageRecordFragment fragment = new AllSaleStageRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        opptyId = getArguments().getString("opptyId");
        isEdit = getArguments().getBoolean("isEdit");
        // initView's first load uses both opptyId and this presenter.
        presenter = new SaleStagePresenter(this, this);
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
        titleBar.setTitleMainText(getString(R.string.sale_stage_record));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_salestagerecord;
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recycler = (RecyclerView) findView(R.id.salestage_recycle);
        recycler.setLayoutManager(new LinearLayoutManager(getHostContext()));
        // isEdit is handed to the adapter once here and is not used for the title bar.
        adapter = new AllSaleStageRecordAdapter(R.layout.item_sale_stage_record, new ArrayList<SaleStageRecordBean>(), isEdit);
        recycler.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_height_bg, 0));
        recycler.setAdapter(adapter);
        presenter.loadSaleStages(opptyId);
        //销售阶段详情
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Any child view the adapter registers opens the edit screen, because the view id
                // is not checked.
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail", (Serializable) adapter.getItem(position));
                // Code 20 must match the check in onFragmentResult for a saved edit to refresh the
                // list.
                startForResult(EditSaleStageRecordFragment.newInstance(bundle), 20);
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void showSaleStages(List<SaleStageRecordBean> saleStages) {
        adapter.setNewData(saleStages);
        // Also stops the spinner when the answer came from the initial load rather than a pull.
        refreshLayout.finishRefresh(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.show(getHostContext(), errorMsg);
        // The list keeps its previous rows.
        refreshLayout.finishRefresh(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        presenter.loadSaleStages(opptyId);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A cancelled edit or any other code leaves the list unchanged.
        if (requestCode == 20 && resultCode == Activity.RESULT_OK){
            onRefresh(refreshLayout);
        }
    }

}
