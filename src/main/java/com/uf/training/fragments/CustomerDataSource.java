/*
 * Searches one of four record lists, chosen by the int "type" argument. initView creates only the
 * adapter for that type; a click on an item opens the matching detail screen, and load-more calls
 * loadNextPage. A title-bar search or a pull-to-refresh resets page to 1, and requestData then
 * sends keyword, page and pageSize to the presenter method for that type. The presenter answers
 * through one show method per type, or through showError. Both branch on page to tell a fresh
 * first page from an appended one.
 */
package com.uf.training.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uf.basiclibrary.base.BaseSwipeBackFragment;
import com.uf.form.util.DividerItemDecoration;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.crms.BusinessListBean;
import com.uf.beanlibrary.crms.ContractListBean;
import com.uf.beanlibrary.crms.CustomerBean;
import com.uf.beanlibrary.crms.VisitListBean;
import com.uf.training.R;
import com.uf.training.adapters.BusinessFlowAdapter;
import com.uf.training.adapters.ContractAdapter;
import com.uf.training.adapters.CustomerAdapter;
import com.uf.training.adapters.VisitAdapter;
import com.uf.training.callback.CustomerOverviewCallback;
import com.uf.training.presenter.CrmSearchView;
import com.uf.training.presenter.impl.CustomerPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
public class CustomerDataSource extends BaseSwipeBackFragment implements com.scwang.smart.refresh.layout.listener.OnRefreshListener, CustomerOverviewCallback {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EditText searchText;
    /**
     * Page number of the latest request, starting at 1. The show methods and showError read it to
     * choose between replacing and appending.
     */
    private int page = 1;
    /**
     * Sent as a string with every request, so each page asks for 10 rows.
     */
    private String pageSize = "10";
    private int type;//1客户搜素   2业务流程   3拜访记录  4合同
    /**
     * initView creates only the adapter that matches type and leaves the other three null, so
     * every use of an adapter must branch on type.
     */
    private CustomerAdapter customerAdapter;
    private BusinessFlowAdapter flowAdapter;
    private VisitAdapter visitAdapter;
    private ContractAdapter contractAdapter;
    private CrmSearchView presenter;
    /**
     * Set only by a non-empty title-bar search; refresh and load-more reuse it, and it stays null
     * until the first search.
     */
    private String keyword;

    /**
     * args must carry the "type" int that initData reads.
     */
    public static CustomerDataSource newInstance(Bundle args) {
        CustomerDataSource fragment = new CustomerDataSource();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        type = getArguments().getInt("type");
        presenter = new CustomerPresenter(this, this);
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setRightText(R.string.search);
        titleBar.setRightTextPadding(30, 0, 30, 0);
        titleBar.setLeftTextDrawable(R.drawable.nav_btn_back_black);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
        // The search box is inflated into the centre of the title bar rather than into the page
        // layout.
        View header = LayoutInflater.from(getHostContext()).inflate(R.layout.common_search_crm_header, null);
        searchText = (EditText) header.findViewById(R.id.search_text);
        searchText.setHint(R.string.search_customer);
        titleBar.addCenterAction(titleBar.new ViewAction(header), 0);
        titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only entry only shows a toast: nothing is requested, and
                // the previous keyword is kept.
                String key = searchText.getText().toString().trim();
                if (TextUtils.isEmpty(key)) {
                    ToastUtils.show(getActivity(), "请输入搜索客户名称");
                    return;
                } else {
                    keyword = key;
                    // A new keyword restarts at page 1, so its results replace the old list.
                    page = 1;
                    requestData();
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_crm_search;
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findView(R.id.search_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_bg, 20));

        // Each branch wires the same three things for its own adapter: binding to the list, a
        // detail screen keyed by the item's id, and loadNextPage for load-more. A type outside 1
        // to 4 creates no adapter.
        if (type == 1) {
            customerAdapter = new CustomerAdapter(getActivity(), R.layout.item_customer, new ArrayList<CustomerBean>());
            customerAdapter.bindToRecyclerView(recyclerView);
            customerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    CustomerBean customer = customerAdapter.getItem(position);
                    String customerId = customer.getCustomerId();
                    Bundle bundle = new Bundle();
                    bundle.putString("customerId", customerId);
                    start(CustomerDetailFragment.newInstance(bundle));
                }
            });
            customerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadNextPage();
                }
            });
        } else if (type == 2) {
            flowAdapter = new BusinessFlowAdapter(R.layout.item_business_flow, new ArrayList<BusinessListBean>());
            flowAdapter.bindToRecyclerView(recyclerView);
            flowAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    BusinessListBean item = flowAdapter.getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("opptyId", item.getOpptyId());
                    start(OpportunityDetailFragment.newInstance(bundle));
                }
            });
            flowAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadNextPage();
                }
            });
        } else if (type == 3) {
            visitAdapter = new VisitAdapter(getActivity(), R.layout.item_visit, new ArrayList<VisitListBean>());
            visitAdapter.bindToRecyclerView(recyclerView);
            visitAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    VisitListBean visitListBean = visitAdapter.getItem(position);
                    String visitId = visitListBean.getVisitId();
                    Bundle bundle = new Bundle();
                    bundle.putString("visitId", visitId);
                    start(VisitDetailFragment.newInstance(bundle));
                }
            });
            visitAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadNextPage();
                }
            });
        } else if (type == 4) {
            contractAdapter = new ContractAdapter(getActivity(), R.layout.item_contract, new ArrayList<ContractListBean>());
            contractAdapter.bindToRecyclerView(recyclerView);
            contractAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ContractListBean item = contractAdapter.getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("contractId", item.getContractId());
                    // Contract rows open ContractDetailDataSource with the "contractId" argument
                    // that it reads.
                    start(ContractDetailDataSource.newInstance(bundle));
                }
            });
            contractAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadNextPage();
                }
            });
        }
    }

    /**
     * Dispatches on type and requests nothing for a type outside 1 to 4. For example, type 3 with
     * keyword "a" on page 2 calls loadVisits("a", "2", "10").
     */
    private void requestData() {
        if (type == 1) {
            presenter.loadCustomers(keyword, String.valueOf(page), pageSize);
        } else if (type == 2) {
            presenter.loadBusinesses(keyword, String.valueOf(page), pageSize);
        } else if (type == 3) {
            presenter.loadVisits(keyword, String.valueOf(page), pageSize);
        } else if (type == 4) {
            presenter.loadContracts(keyword, String.valueOf(page), pageSize);
        }
    }

    /**
     * The page is incremented before the request is sent. showError rolls it back, so after a
     * failed load-more the next attempt asks for the failed page again.
     */
    private void loadNextPage() {
        page++;
        requestData();
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
        // Resetting page to 1 makes the reply replace the list instead of appending to it.
        page = 1;
        requestData();
    }

    @Override
    protected void initListeners() {
    }

    /**
     * On page 1 this re-enables load-more, stops the refresh spinner, shows the empty view for an
     * empty list and replaces the data. On later pages, an empty or null reply ends load-more, and
     * a non-empty reply is appended. For example, if page 2 returns 10 rows the list grows from 10
     * to 20; if page 3 then returns none, the footer switches to its end state.
     */
    @Override
    public void showCustomers(List<CustomerBean> customers) {
        if (page == 1) {
            customerAdapter.setEnableLoadMore(true);
            refreshLayout.finishRefresh(true);
            // The empty view is set only for a non-null list with no rows.
            if (customers != null && customers.size() <= 0) {
                customerAdapter.setEmptyView(R.layout.item_empty_view);
            }
            customerAdapter.setNewData(customers);
        } else if (customers == null || customers.size() == 0) {
            customerAdapter.loadMoreEnd(false);
        } else {
            customerAdapter.loadMoreComplete();
            customerAdapter.addData(customers);
        }
        customerAdapter.notifyDataSetChanged();
    }

    /**
     * On page 1 the failure came from a search or a refresh, so this re-enables load-more and
     * stops the spinner. On later pages it undoes loadNextPage's increment and marks the load-more
     * footer of the active adapter as failed. The error toast shows in both cases.
     */
    @Override
    public void showError(String error) {
        if (page == 1) {
            if (type == 1) {
                customerAdapter.setEnableLoadMore(true);
            } else if (type == 2) {
                flowAdapter.setEnableLoadMore(true);
            } else if (type == 3) {
                visitAdapter.setEnableLoadMore(true);
            } else if (type == 4) {
                contractAdapter.setEnableLoadMore(true);
            }
            refreshLayout.finishRefresh(true);
        } else {
            page--;
            if (type == 1) {
                customerAdapter.loadMoreFail();
            } else if (type == 2) {
                flowAdapter.loadMoreFail();
            } else if (type == 3) {
                visitAdapter.loadMoreFail();
            } else if (type == 4) {
                contractAdapter.loadMoreFail();
            }
        }
        ToastUtils.show(getHostContext(), error);
    }

    /**
     * Same first-page versus later-page handling as showCustomers, applied to the business-flow
     * adapter.
     */
    @Override
    public void showBusinesses(List<BusinessListBean> business) {
        if (page == 1) {
            flowAdapter.setEnableLoadMore(true);
            refreshLayout.finishRefresh(true);
            if (business != null && business.size() <= 0) {
                flowAdapter.setEmptyView(R.layout.item_empty_view);
            }
            flowAdapter.setNewData(business);
        } else if (business == null || business.size() == 0) {
            flowAdapter.loadMoreEnd(false);
        } else {
            flowAdapter.loadMoreComplete();
            flowAdapter.addData(business);
        }
        flowAdapter.notifyDataSetChanged();
    }

    /**
     * Same first-page versus later-page handling as showCustomers, applied to the visit adapter.
     */
    @Override
    public void showVisits(List<VisitListBean> visits) {
        if (page == 1) {
            visitAdapter.setEnableLoadMore(true);
            refreshLayout.finishRefresh(true);
            if (visits != null && visits.size() <= 0) {
                visitAdapter.setEmptyView(R.layout.item_empty_view);
            }
            visitAdapter.setNewData(visits);
        } else if (visits == null || visits.size() == 0) {
            visitAdapter.loadMoreEnd(false);
        } else {
            visitAdapter.loadMoreComplete();
            visitAdapter.addData(visits);
        }
        visitAdapter.notifyDataSetChanged();
    }

    /**
     * Same first-page versus later-page handling as showCustomers, applied to the contract
     * adapter.
     */
    @Override
    public void showContracts(List<ContractListBean> contracts) {
        if (page == 1) {
            contractAdapter.setEnableLoadMore(true);
            refreshLayout.finishRefresh(true);
            if (contracts != null && contracts.size() <= 0) {
                contractAdapter.setEmptyView(R.layout.item_empty_view);
            }
            contractAdapter.setNewData(contracts);
        } else if (contracts == null || contracts.size() == 0) {
            contractAdapter.loadMoreEnd(false);
        } else {
            contractAdapter.loadMoreComplete();
            contractAdapter.addData(contracts);
        }
        contractAdapter.notifyDataSetChanged();
    }
}
