/*
 * Shows a customer's contacts as one unpaged list, lets a row be made the default contact or
 * opened for editing, and opens a create screen from the title bar when editing is allowed. Every
 * load is presenter.loadLinkMen with the same customerId, started from initView, a pull, a
 * ClosedEvent on the bus, the edit screen's OK result or hideLoading. Answers land in showLinkMen,
 * which replaces the list, or in showError, which only stops the spinner and shows the message.
 * The edit screen is started for a result under request code 18, which onFragmentResult must
 * match.
 */
package com.uf.training.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.uf.basiclibrary.base.BaseSwipeBackFragment;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.form.util.DividerItemDecoration;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.training.R;
import com.uf.training.adapters.AllLinkManAdapter;
import com.uf.training.callback.LinkManListCallback;
import com.uf.training.event.ClosedEvent;
import com.uf.training.presenter.LinkManListView;
import com.uf.training.presenter.impl.LinkManPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 完整联系人列表
 *
 */

public class AllLinkManFragment extends BaseSwipeBackFragment implements OnRefreshListener, LinkManListCallback {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycler;
    private AllLinkManAdapter adapter;
    private LinkManListView presenter;
    /**
     * Fixed for the screen's life; every load and every default-contact change is sent for this
     * customer.
     */
    private String customerId;//客户
    private String customerName;//客户名称
    /**
     * Read in initData and then used by onTitleBarReady for the plus button and by initView for
     * the adapter.
     */
    private boolean isEdit; //编辑权限

    /**
     * initData reads the arguments without checking for null, so the bundle must be non-null.
     */
    public static AllLinkManFragment newInstance(Bundle bundle) {
        AllLinkManFragment fragment = new AllLinkManFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        presenter = new LinkManPresenter(this, this);
        //客户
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
        titleBar.setTitleMainText(getString(R.string.all_linkman));
        if (isEdit){
            titleBar.setRightTextDrawable(R.drawable.nav_btn_plus);
            titleBar.setOnRightTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //新建联系人
                    Bundle bundle = new Bundle();
                    bundle.putString("customerId", customerId);
                    bundle.putString("customerName", customerName);
                    // Opened with plain start, so no result returns here; the list refreshes only
                    // through the other triggers.
                    start(CreateContactFragment.newInstance(bundle));
                }
            });
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_linkman;
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recycler = (RecyclerView) findView(R.id.linkman_recycle);
        recycler.setLayoutManager(new LinearLayoutManager(getHostContext()));
        recycler.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_height_bg, 0));
        // This adapter also receives the activity, and isEdit is fixed when it is built.
        adapter = new AllLinkManAdapter(getActivity(), R.layout.item_all_linkman, new ArrayList<AllLinkManBean>(), isEdit);
        recycler.setAdapter(adapter);
        // First load; its answer arrives at showLinkMen.
        presenter.loadLinkMen(customerId);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //点击默认联系人按钮
                if (view.getId() == R.id.item_isdetault)
                    presenter.setDefaultLinkMan(((AllLinkManBean)adapter.getItem(position)).getContactId(), customerId, 1);
                //编辑
                else if (view.getId() == R.id.item_edit){
                    Bundle bundle = new Bundle();
                    bundle.putString("customerId", customerId);
                    bundle.putString("customerName", customerName);
                    // The row bean is cast to Serializable so the edit screen receives the whole
                    // contact.
                    bundle.putSerializable("linkman", (Serializable) adapter.getItem(position));
                    // Request code 18 here and in onFragmentResult must stay equal, or a saved
                    // edit would not refresh the list.
                    startForResult(EditLinkManFragment.newInstance(bundle), 18);
                }
            }
        });
        // Registers the ClosedEvent listener; the initial load was already sent by the loadLinkMen
        // call above.
        loadData();
    }

    /**
     * Each call adds one more ClosedEvent subscription. It is called once from initView, and every
     * ClosedEvent then reloads the list, until the screen is destroyed.
     */
    private void loadData() {
        //监听，更新列表
        RxBus.getInstance().toObservable(ClosedEvent.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<ClosedEvent>() {
                    @Override
                    protected void onEvent(ClosedEvent closedEvent) {
                        // Reloads with the same customerId as every other trigger.
                        presenter.loadLinkMen(customerId);
                    }
                });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void showLinkMen(List<AllLinkManBean> linkMen) {
        // Stops the pull spinner even when the load did not come from a pull, then replaces every
        // row.
        refreshLayout.finishRefresh(true);
        adapter.setNewData(linkMen);
        adapter.notifyDataSetChanged();
    }

    /**
     * When loading ends, onRefresh runs, which issues loadLinkMen again.
     */
    @Override
    public void hideLoading() {
        onRefresh(refreshLayout);
    }

    @Override
    public void showError(String errorMsg) {
        // The list keeps its previous rows; only the spinner stops and the message is shown.
        refreshLayout.finishRefresh(true);
        ToastUtils.show(getHostContext(), errorMsg);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The layout argument is not used; hideLoading and onFragmentResult pass refreshLayout
        // only to reuse this path.
        presenter.loadLinkMen(customerId);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        //编辑联系人返回
        if (requestCode == 18 && resultCode == Activity.RESULT_OK){
            onRefresh(refreshLayout);
        }
    }
}
