/*
 * Lists customers page by page, with pull-to-refresh, a sort popup, a filter popup and a picker
 * for choosing several managers. Each query change sets the shared state (keyword, customType,
 * visitType, orderType, pageNum) and calls requestCustomerList. That call hands the state to the
 * CustomerSearchPresenter, which reports back through showCustomers or showError. Those callbacks
 * decide from pageNum whether to replace or append the list. RxBus refresh events, the sort
 * choice, Submit in the filter and pull-to-refresh all restart from page 1, while scrolling to the
 * end raises pageNum.
 */
package com.uf.training.fragments;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.popups.DropDownPopup;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.form.util.DividerItemDecoration;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.crms.CustomerBean;
import com.uf.training.R;
import com.uf.training.adapters.CustomerAdapter;
import com.uf.training.adapters.OrderAdapter;
import com.uf.training.adapters.SelectAdapter;
import com.uf.training.callback.CustomerSearchCallback;
import com.uf.training.datastruts.OrderBean;
import com.uf.training.datastruts.SelectBean;
import com.uf.training.datastruts.SelectItem;
import com.uf.training.event.BusinessRefreshEvent;
import com.uf.training.event.StageRefreshEvent;
import com.uf.training.presenter.CustomerSearchView;
import com.uf.training.presenter.impl.CustomerSearchPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CustomerListFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, CustomerSearchCallback {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Holds every page loaded so far; page 1 replaces its data and later pages are appended.
     */
    CustomerAdapter customerAdapter;
    private DropDownPopup orderPopup;
    private DropDownPopup selectPopup;
    private TextView orderTextView, selectTextView;
    private View orderView, selectView;
    private OrderAdapter orderAdapter;
    private SelectAdapter selectAdapter;
    /**
     * Starts at 1 to match the second sort option (id "2", created preselected) and the initial
     * orderType of 2.
     */
    private int selectedOrderIndex = 1; // 已经选择的顺序的索引
    private String keyword = "";
    private String customType = ""; // 客户类型
    /**
     * When several managers are picked, this holds their keys joined with commas, copied from the
     * filter's fourth entry on Submit.
     */
    private String visitType = ""; // 拜访类型 多个用逗号分割
    /**
     * Set from the chosen sort option's id, so it is 1 or 2.
     */
    private int orderType = 2; // 排序方式
    /**
     * Reset to 1 by refresh, sort and filter; raised by loadNextPage and rolled back when a later
     * page fails.
     */
    private int pageNum = 1; //当前页码索引
    private int pageSize = 10; //每页的大小
    private CustomerSearchView presenter;
    /**
     * 用于保存多选组织结构和成员的数据，当再次进来多选时，依然保留上一次的记录
     */
    private HashMap<String, String> multiSelectMap = new HashMap<>();

    public static CustomerListFragment newInstance() {
        CustomerListFragment fragment = new CustomerListFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_custom_list;
    }


    @Override
    protected void initData() {
        // requestCustomerList calls this presenter directly, so it must exist before the first
        // request in initView.
        presenter = new CustomerSearchPresenter(this,this);
    }

    @Override
    protected void initListeners() {
        // Any BusinessRefreshEvent reloads the list from page 1; the subscription ends when the
        // fragment is destroyed.
        RxBus.getInstance().toObservable(BusinessRefreshEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<BusinessRefreshEvent>() {
                    @Override
                    protected void onEvent(BusinessRefreshEvent bean) {
                        // Calling onRefresh directly resets paging the same way a pull gesture
                        // does.
                        onRefresh(refreshLayout);
                    }
                });
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.swipeLayout);

        orderTextView = (TextView) findView(R.id.order_text);
        selectTextView = (TextView) findView(R.id.select_text);

        orderView = findView(R.id.order_view);
        selectView = findView(R.id.select_view);

        orderView.setOnClickListener(this);
        selectView.setOnClickListener(this);

        // Registers this fragment as the pull-to-refresh listener, which is onRefresh below.
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findView(R.id.custom_recycle);

        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));

        customerAdapter = new CustomerAdapter(getActivity(), R.layout.item_customer, new ArrayList<CustomerBean>());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL, R.drawable.divider_bg, 20));

        recyclerView.setAdapter(customerAdapter);

        // Binding gives the adapter its RecyclerView, which BaseQuickAdapter uses for load-more
        // and for inflating the empty view from a layout id in showCustomers.
        customerAdapter.bindToRecyclerView(recyclerView);
        customerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the customer id is handed on; the detail screen loads the rest itself.
                CustomerBean bean = customerAdapter.getItem(position);
                String customerId = bean.getCustomerId();
                Bundle bundle = new Bundle();
                bundle.putString("customerId", customerId);
                start(CustomerDetailFragment.newInstance(bundle));
            }
        });
        customerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Fires when the user scrolls to the end while load-more is enabled.
                loadNextPage();
            }
        });

        initPopupWindows();

        // The first page is requested as soon as the views exist, before any event can arrive.
        requestCustomerList();
        subscribeRefreshEvent();
    }

    private void subscribeRefreshEvent() {
        // Like the one in initListeners, this subscription ends when the fragment is destroyed.
        RxBus.getInstance().toObservable(StageRefreshEvent.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<StageRefreshEvent>() {
                    @Override
                    protected void onEvent(StageRefreshEvent bean) {
                        onRefresh(refreshLayout);
                    }
                });

    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setRightTextDrawable(R.drawable.nav_btn_plus);

        titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plus on the right opens the add-customer screen; the left button closes the
                // whole activity instead of popping a fragment.
                start(CustomerAddFragment.newInstance());
            }
        });

        titleBar.setLeftTextDrawable(R.drawable.nav_btn_back_black);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        //获取 titleLayout 对应的View
        View titleView =
                LayoutInflater.from(getHostContext()).inflate(R.layout.common_search_header, null);
        TextView titleTextView = (TextView) titleView.findViewById(R.id.search_text);
        titleTextView.setHint(R.string.search_custom);
        // The search header only looks like a search box; tapping it opens CustomerDataSource with
        // type 1, and no text is entered here.
        TitleBarView.ViewAction c = titleBar.new
                ViewAction(titleView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                start(CustomerDataSource.newInstance(bundle));
            }
        });
        titleBar.addCenterAction(c, 0);
    }


    private void requestCustomerList(){
        // Sends the current filter, sort and page state as one request; results return through
        // showCustomers or showError.
        presenter.searchCustomers(keyword,customType,visitType,orderType,pageNum,pageSize);
    }
    private void initPopupWindows() {
        orderPopup = new DropDownPopup(getHostContext(), false);
        // The local orderView holds the popup content and hides the field of the same name, which
        // is used below as the anchor.
        View orderView = LayoutInflater.from(getHostContext()).inflate(R.layout.popup_order, null);

        RecyclerView orderRecycleView = (RecyclerView) orderView
                .findViewById(R.id.order_recycler);

        orderRecycleView.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL, R.drawable.divider_bg, 20));

        orderRecycleView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        List<OrderBean> orderBeans = new ArrayList<OrderBean>();
        orderBeans.add(new OrderBean("1", "按创建时间正序", false));
        orderBeans.add(new OrderBean("2", "按创建时间倒序", true));

        orderAdapter = new OrderAdapter(getActivity(), R.layout.item_order, orderBeans);
        orderRecycleView.setAdapter(orderAdapter);
        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears the flag on the option chosen before, then marks the tapped one, so
                // exactly one option stays selected.
                orderAdapter.getData().get(selectedOrderIndex).setSelect(false);
                orderAdapter.getData().get(position).setSelect(true);

                selectedOrderIndex = position;

                String id = orderAdapter.getData().get(position).getId();
                // Option ids are "1" and "2", so the parse always yields 1 or 2.
                orderType = Integer.parseInt(id);
                // Changing the sort restarts at page 1 so appended pages keep one order.
                pageNum = 1;

                requestCustomerList();
                // Dismissing also runs the dismiss listener below, which restores the sort label's
                // color and icon.
                orderPopup.dismiss();

                orderAdapter.notifyDataSetChanged();

            }
        });


        // The field orderView is the anchor the popup drops below; the inflated local view is its
        // content.
        orderPopup.attach(this.orderView, orderView);

        orderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                orderTextView.setTextColor(ContextCompat.getColor(getActivity(),
                        R.color.three));

                Drawable drawable = getResources().getDrawable(R.drawable.nav_btn_sort);
                // 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                orderTextView.setCompoundDrawables(null, null, drawable, null);
            }
        });

        // 筛选弹出框
        selectPopup = new DropDownPopup(getHostContext(), false);
        View selectView = LayoutInflater.from(getHostContext()).inflate(R.layout.popup_visit_select, null);

        RecyclerView selectRecycleView = (RecyclerView) selectView
                .findViewById(R.id.select_recycle);
        TextView resetText = (TextView) selectView.findViewById(R.id.reset);
        TextView submitText = (TextView) selectView.findViewById(R.id.submit);

        // Reset only clears choices and the filter strings; the list is reloaded only when Submit
        // is pressed.
        resetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 重置就是将所有的选择项清空 item重新刷新
                if (selectedVisitItem != null) {
                    selectedVisitItem.setSelect(false);
                    // 多个成员选择的清空
                    if (!selectedVisitItem.getType().equals("1") &&
                            !selectedVisitItem.getType().equals("2"))
                        selectedVisitItem.setItemName("请选择");

                    selectedVisitItem = null; // 清除
                }
                if (selectedTypeItem != null) {
                    selectedTypeItem.setSelect(false);
                    selectedTypeItem = null;
                }
                selectAdapter.notifyDataSetChanged();
                visitType = "";
                customType = "";
                // Emptying the map means the picker opens with nothing preselected next time.
                multiSelectMap.clear();
            }
        });

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 刷新列表数据
                if (selectedVisitItem != null)
                    visitType = selectedVisitItem.getType();
                if (selectedTypeItem != null)
                    customType = selectedTypeItem.getType();

                selectPopup.dismiss();
                pageNum = 1;

                requestCustomerList();
            }
        });

        // Three-column grid; section headers and option cells share this layout through
        // SelectAdapter.
        selectRecycleView.setLayoutManager(new GridLayoutManager(getHostContext(), 3));

        List<SelectBean> selectBeen = new ArrayList<SelectBean>();
        // 选择列表数据

        if(2 == UserRoleUtils.getRole()){
            selectBeen.add(new SelectBean(true, getString(R.string.all)));
            selectBeen.add(new SelectBean(new SelectItem(1, getString(R.string.my_visit), "1")));
            selectBeen.add(new SelectBean(new SelectItem(1, getString(R.string.my_follow_visit), "2")));
            // Empty type marks the entry that opens the manager picker; the picked keys are
            // written into its type later.
            selectBeen.add(new SelectBean(new SelectItem(1, getString(R.string.select_visit), "")));
        }

        selectBeen.add(new SelectBean(true, getString(R.string.custom_type)));
        // Customer type options carry types "1" to "3", which become customType on Submit.
        selectBeen.add(new SelectBean(new SelectItem(2, getString(R.string.custom_pre), "1")));
        selectBeen.add(new SelectBean(new SelectItem(2, getString(R.string.custom_normal), "2")));
        selectBeen.add(new SelectBean(new SelectItem(2, getString(R.string.custom_un), "3")));

        selectAdapter = new SelectAdapter(R.layout.item_select_item,
                R.layout.item_select_header, selectBeen);
        selectRecycleView.setAdapter(selectAdapter);

        selectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Header rows are SelectBeans without an item; this handler assumes only item
                // cells are tapped.
                SelectItem item = selectAdapter.getItem(position).t;
                // 多人选择拜访人，需要弹出选择人的框
                if (item.getGroup() == 1 && position == 3) {

                    if (selectedVisitItem != null)
                        selectedVisitItem.setSelect(false);

                    selectPopup.dismiss();
                    Bundle bundle = new Bundle();
                    // The current picks go out as JSON so the picker can show them as already
                    // chosen.
                    bundle.putString("selected", new Gson().toJson(multiSelectMap));
                    // Request code 1000 is what onFragmentResult() checks to receive the picker's result.
                    startForResult(MultiManagerSelectFragment.newInstance(bundle), 1000);

                } else {

                    if (item.getGroup() == 1) {
                        // 对于组织结构的选择的改变，需要把原来选择的值清空。
                        selectAdapter.getItem(3).t.setItemName("请选择");
                        if (selectedVisitItem != null)
                            selectedVisitItem.setSelect(false);

                        // One selection per group: the previous item in that group is cleared
                        // before the new one is recorded.
                        selectedVisitItem = item;
                    } else if (item.getGroup() == 2) {
                        if (selectedTypeItem != null)
                            selectedTypeItem.setSelect(false);

                        selectedTypeItem = item;
                    }
                    item.setSelect(true);
                    selectAdapter.notifyDataSetChanged();
                }
            }
        });

        // The field selectView is the anchor and the inflated local view is the content, as with
        // the sort popup.
        selectPopup.attach(this.selectView, selectView);
        selectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 恢复文字颜色
                selectTextView.setTextColor(ContextCompat.getColor(getActivity(),
                        R.color.three));

                Drawable drawable = getResources().getDrawable(R.drawable.nav_btn_screen);
                // 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                selectTextView.setCompoundDrawables(null, null, drawable, null);

            }
        });
    }

    private SelectItem selectedVisitItem; // 已经选择的所属组织结构
    private SelectItem selectedTypeItem; // 已经选择的客户类型

    /**
     * 接收从其它Fragment返回的数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only the picker started with code 1000 is handled, and only when it returns RESULT_OK.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // 解析数据
            String jsonString = data.getString("data");
            // The picker returns the picked entries as a JSON map under "data"; this replaces the
            // map kept for the next time the picker opens.
            multiSelectMap = new Gson().fromJson(jsonString, new TypeToken<HashMap<String, String>>() {
            }.getType());

            if (multiSelectMap != null) {
                Iterator<String> iter = multiSelectMap.keySet().iterator();
                List<String> keyList = new ArrayList<String>();
                while (iter.hasNext()) {
                    keyList.add(iter.next());
                }
                // With one pick, entry 3 shows that name and uses the single key as its type.
                if (keyList.size() == 1) { // 单个成员
                    selectAdapter.getItem(3).t
                            .setItemName(multiSelectMap.get(keyList.get(0)));
                    selectAdapter.getItem(3).t.setSelect(true);
                    selectAdapter.getItem(3).t.setType(keyList.get(0));
                } else if (keyList.size() > 1) {
                    // Keys are joined with a trailing comma that is cut off below: keys "a" and
                    // "b" become "a,b," and then "a,b", and the label reads 已选择(2人).
                    String keys = "";
                    for (String tempKey : keyList) {
                        keys += tempKey + ",";
                    }

                    selectAdapter.getItem(3).t
                            .setItemName("已选择(" + keyList.size() + "人)");
                    selectAdapter.getItem(3).t.setSelect(true);
                    // 以逗号分隔
                    selectAdapter.getItem(3).t.setType(keys.substring(0, keys.length() - 1));
                }

                selectAdapter.notifyDataSetChanged();

                //多个(包括只有1个)成员选择的时候，记录
                selectedVisitItem = selectAdapter.getItem(3).t;

                // The filter popup is reopened so the user can review the picks and submit.
                selectPopup.show();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Each header view highlights its label and switches to the pressed icon before showing
        // its popup; the popup's dismiss listener switches both back.
        switch (v.getId()) {
            case R.id.select_view:
                selectTextView.setTextColor(ContextCompat.getColor(getActivity(),
                        R.color.common_blue));

                Drawable drawable = getResources().getDrawable(R.drawable.nav_btn_screen_pre);
                // 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                selectTextView.setCompoundDrawables(null, null, drawable, null);
                selectPopup.show();
                break;
            case R.id.order_view:
                orderTextView.setTextColor(ContextCompat.getColor(getActivity(),
                        R.color.common_blue));


                drawable = getResources().getDrawable(R.drawable.nav_btn_sort_pre);
                // 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                orderTextView.setCompoundDrawables(null, null, drawable, null);
                orderPopup.show();

                break;
        }
    }

    /**
     * 下拉刷新
     *
     * @param refreshLayout
     */
    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Disabling load-more during a refresh keeps a next-page request from running alongside
        // the page-1 reload; showCustomers or showError turns it back on.
        pageNum = 1;
        customerAdapter.setEnableLoadMore(false);
        requestCustomerList();
    }

    /**
     * 加载更多
     */
    private void loadNextPage() {
        // The page number is raised before the request; showError lowers it again if this page
        // fails.
        pageNum++;
        requestCustomerList();
    }

    @Override
    public void showCustomers(List<CustomerBean> data) {
        // pageNum tells apart a fresh first page, which replaces the list, from a later page,
        // which is appended.
        if (pageNum == 1) {
            refreshLayout.finishRefresh(true);
            customerAdapter.setEnableLoadMore(true);
            // The empty view is set only for a non-null empty first page; a null page 1 just
            // clears the data.
            if (data != null && data.size() <= 0) {
                customerAdapter.setEmptyView(R.layout.item_empty_view);
            }
            customerAdapter.setNewData(data);
        } else {
            // A later page with no rows ends paging. With a page size of 10 and 23 customers,
            // pages 1 to 3 return 10, 10 and 3 rows; the end shows only after page 4 comes back
            // empty.
            if (data == null || data.size() == 0) {
                // 没有更多数据了
                customerAdapter.loadMoreEnd(false);
            } else {
                customerAdapter.loadMoreComplete();
                customerAdapter.addData(data);
            }

        }

        customerAdapter.notifyDataSetChanged();
    }

    /**
     * 显示接口调用错误消息
     *
     * @param message 错误消息
     */
    @Override
    public void showError(String message) {
        // A failed first page still stops the refresh spinner and re-enables load-more, which
        // onRefresh had turned off.
        if (pageNum == 1) {
            customerAdapter.setEnableLoadMore(true);
            refreshLayout.finishRefresh(true);
        } else {
            // A failed later page rolls pageNum back, so a retry requests the failed page again.
            pageNum--;
            customerAdapter.loadMoreFail();
        }
        ToastUtils.show(getHostContext(), message);
    }
}
