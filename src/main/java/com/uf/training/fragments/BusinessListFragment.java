/*
 * Builds a business-opportunity list screen. The screen has a title bar with add, back and search
 * actions, three drop-down popups (process, sort order, filter), and a tab pager holding one
 * BusinessFlowListFragment per stage of the chosen process. initView calls
 * presenter.loadProcesses, so initData's initPresenter must already have run. The presenter
 * answers through showProcesses, which fills the process popup and builds pages for the first
 * process. Picking another process rebuilds every page, while sort and filter choices reach only
 * the current page and stay readable through the getters. The filter's manager-select entry opens
 * a selection screen with request code 1000, and onFragmentResult applies its result.
 */
package com.uf.training.fragments;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uf.basiclibrary.adapter.TabPagerAdapter;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.popups.DropDownPopup;
import com.uf.form.util.DividerItemDecoration;
import com.uf.beanlibrary.crms.BusinessProcessBean;
import com.uf.training.R;
import com.uf.training.adapters.OrderAdapter;
import com.uf.training.adapters.SelectAdapter;
import com.uf.training.callback.BusinessProcessCallback;
import com.uf.training.datastruts.OrderBean;
import com.uf.training.datastruts.SelectBean;
import com.uf.training.datastruts.SelectItem;
import com.uf.training.presenter.BusinessProcessListView;
import com.uf.training.presenter.impl.BusinessProcessPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 商机列表页
 */

public class BusinessListFragment extends BaseFragment implements View.OnClickListener, BusinessProcessCallback {
    /**
     * Tag for the debug logs written when a sort row is clicked.
     */
    private static final String TAG = "BusinessListFragment";

    private View flowView;
    private TextView flowText;
    private TextView orderText;
    private TextView selectText;
    private View orderView;
    private View selectView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Set in initPresenter; it stays null until then.
     */
    private BusinessProcessListView presenter;
    /**
     * Replaced by showProcesses; its indexes line up with the rows of orderAdapter, which the
     * process click depends on.
     */
    private List<BusinessProcessBean> processes = new ArrayList<>();
    /**
     * Stage pages of the chosen process in tab order; currentPage indexes into this list.
     */
    private List<BusinessFlowListFragment> fragments = new ArrayList<>();
    /**
     * Kept up to date by the page listener so sort and filter know which page to update; set back
     * to 0 when another process is chosen.
     */
    private int currentPage = 0;
    //弹出框
    private DropDownPopup flowPopup;
    private RecyclerView orderRecycler;
    private OrderAdapter orderAdapter;
    /**
     * Checked row of the process popup; starts at 0, matching the row showProcesses marks as
     * selected.
     */
    private int selectedOrderIndex;
    private DropDownPopup orderPopup;
    /**
     * Starts at 1 because the second sort row (id "2") is created checked; selectedSortType starts
     * as "2" to match.
     */
    private int selectedSortIndex = 1;
    private SelectAdapter selectAdapter;
    private DropDownPopup selectPopup;
    /**
     * Checked owner item (group 1) in the filter grid, or the manager-select entry after a result;
     * null when none.
     */
    private SelectItem selectedOwner;
    /**
     * Checked intention item (group 2) in the filter grid; null when none.
     */
    private SelectItem selectedIntention;
    /**
     * Users returned by the manager-select screen, id key to display name; sent back to that
     * screen as JSON so it can show the current choice.
     */
    private HashMap<String, String> selectedUsers = new HashMap<>();
    /**
     * Filter values applied on submit; an empty string means the filter is unset.
     */
    private String selectedType = "";
    private String selectedIntentionType = "";
    private String selectedSortType = "2";

    /**
     * Must run before initView, which calls loadProcesses on this presenter.
     */
    protected void initPresenter() {
        presenter = new BusinessProcessPresenter(this, this);
    }

    public static BusinessListFragment newInstance() {
        BusinessListFragment fragment = new BusinessListFragment();
        return fragment;
    }

    @Override
    protected void onTitleBarReady() {
        // The plus action opens the edit screen with type 1 in its arguments.
        titleBar.setRightTextDrawable(R.drawable.nav_btn_plus);
        titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                start(BusinessEditFragment.newInstance(bundle));
            }
        });
        titleBar.setLeftTextDrawable(R.drawable.nav_btn_back_black);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole host activity rather than popping only this fragment.
                getActivity().finish();
            }
        });
        // The search header is only a tap target; tapping it opens CustomerDataSource with type 2
        // instead of searching in place.
        View searchVIew = LayoutInflater.from(getHostContext())
                .inflate(R.layout.common_search_header, null);
        final TextView searchText = (TextView) searchVIew.findViewById(R.id.search_text);
        searchText.setHint(R.string.search_business);
        titleBar.addCenterAction(titleBar.new ViewAction(searchVIew,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 2);
                        start(CustomerDataSource.newInstance(bundle));
                    }
                }), 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_business_list;
    }

    @Override
    protected void initView() {
        flowView = findView(R.id.flow_view);
        flowText = (TextView) findView(R.id.flow_text);
        orderText = (TextView) findView(R.id.order_text);
        selectText = (TextView) findView(R.id.select_text);
        orderView = findView(R.id.order_view);
        selectView = findView(R.id.select_view);

        flowView.setOnClickListener(this);
        orderView.setOnClickListener(this);
        selectView.setOnClickListener(this);

        tabLayout = (TabLayout) findView(R.id.tabs);
        viewPager = (ViewPager) findView(R.id.viewpager);
        // Created empty; showProcesses fills it and sets it on the pager once data arrives.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // Linked before any adapter is set, so the tabs follow the adapter installed later.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Popups must exist before loading, because showProcesses writes rows into orderAdapter.
        initPopups();

        presenter.loadProcesses("");
    }

    /**
     * Builds the three popups. Each dismiss listener restores the grey label and plain arrow that
     * onClick switched to blue.
     */
    private void initPopups() {
        // This popup shows the process list held in orderRecycler and orderAdapter, which start
        // empty until showProcesses fills them.
        flowPopup = new DropDownPopup(getHostContext(), false);
        View orderContentView = LayoutInflater.from(getHostContext())
                .inflate(R.layout.popup_order, null);
        orderRecycler = (RecyclerView) orderContentView.findViewById(R.id.order_recycler);
        orderRecycler.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL, R.drawable.divider_bg,20 ));
        orderRecycler.setLayoutManager(new LinearLayoutManager(getHostContext()));
        orderAdapter = new OrderAdapter(getActivity(), R.layout.item_order, new ArrayList<OrderBean>());
        orderRecycler.setAdapter(orderAdapter);
        flowPopup.attach(flowView, orderContentView);
        flowPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                flowText.setTextColor(ContextCompat.getColor(getActivity(), R.color.three));
                Drawable upArrow = getResources().getDrawable(R.drawable.nav_btn_process);
                upArrow.setBounds(0, 0, upArrow.getMinimumWidth(), upArrow.getMinimumHeight());
                flowText.setCompoundDrawables(null, null, upArrow, null);
            }
        });
        //点击切换
        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unchecks the old row before checking the new one, so exactly one process row
                // stays checked.
                orderAdapter.getData().get(selectedOrderIndex).setSelect(false);
                orderAdapter.getData().get(position).setSelect(true);
                selectedOrderIndex = position;
                // The new adapter starts on its first tab, so the tracked page goes back to 0.
                currentPage = 0;
                flowPopup.dismiss();
                orderAdapter.notifyDataSetChanged();
                //粗暴刷新一次
                BusinessProcessBean bean = processes.get(selectedOrderIndex);

                // A row's position equals its index in processes, so this reads the clicked
                // process; its stages become the new pages.
                List<BusinessProcessBean.StageBean> stage = bean.getStage();
                // A fresh adapter and a cleared list replace the old pages; none of the previous
                // stage fragments are kept.
                pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
                fragments.clear();
                for(BusinessProcessBean.StageBean item: stage){
                    Bundle bundle = new Bundle();
                    // Each page receives the process id and its own stage id.
                    bundle.putString("processId", bean.getProcessId());
                    bundle.putString("stageId", item.getStageId());
                    BusinessFlowListFragment fragment = BusinessFlowListFragment.newInstance(bundle);
                    fragments.add(fragment);
                    pagerAdapter.addFragment(fragment, item.getName());
                }
                // The limit equals the stage count so every page stays alive; for example, four
                // stages give a limit of 4.
                viewPager.setOffscreenPageLimit(fragments.size());
                viewPager.setAdapter(pagerAdapter);
                pagerAdapter.notifyDataSetChanged();
            }
        });



        orderPopup = new DropDownPopup(getHostContext(), false);
        View orderNewView = LayoutInflater.from(getHostContext())
                .inflate(R.layout.popup_order, null);
        final RecyclerView orderNewRecyclerView = (RecyclerView) orderNewView.findViewById(R.id.order_recycler);
        orderNewRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL, R.drawable.divider_bg,20 ));
        orderNewRecyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        List<OrderBean> orderBeanList = new ArrayList<>();
        // Two fixed sort options: id "1" sorts by creation time ascending and id "2" descending.
        // The second starts checked to match selectedSortIndex and selectedSortType.
        orderBeanList.add(new OrderBean("1", "按创建时间正序", false));
        orderBeanList.add(new OrderBean("2", "按创建时间倒序", true));

        final OrderAdapter sortAdapter = new OrderAdapter(getActivity(), R.layout.item_order, orderBeanList);
        orderNewRecyclerView.setAdapter(sortAdapter);


        orderPopup.attach(orderView, orderNewView);
        orderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                orderText.setTextColor(ContextCompat.getColor(getActivity(), R.color.three));
                Drawable upArrow = getResources().getDrawable(R.drawable.nav_btn_sort);
                upArrow.setBounds(0, 0, upArrow.getMinimumWidth(), upArrow.getMinimumHeight());
                orderText.setCompoundDrawables(null, null, upArrow, null);
            }
        });

        //排序点击切换
        sortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same uncheck-then-check pattern as the process list, keyed by selectedSortIndex.
                sortAdapter.getData().get(selectedSortIndex).setSelect(false);
                sortAdapter.getData().get(position).setSelect(true);
                selectedSortIndex = position;
                // The row's id is the sort type handed to the page.
                String type = sortAdapter.getData().get(position).getId();
                selectedSortType = type;

                orderPopup.dismiss();
                adapter.notifyDataSetChanged();
                Log.d(TAG, "mCurrentSelected------>" + currentPage);
                Log.d(TAG, "mFragmentsSize------>" + fragments.size());
                // With no stage page yet, the pages made later read the order from getSelectedSortType.
                if (currentPage < fragments.size()) fragments.get(currentPage).setOrderType(type);
            }
        });

        selectPopup = new DropDownPopup(getHostContext(), false);
        View selectContentView = LayoutInflater.from(getHostContext())
                .inflate(R.layout.popup_visit_select, null);
        RecyclerView selectRecyclerView = (RecyclerView) selectContentView.findViewById(R.id.select_recycle);
        // Items are laid out in a three-column grid.
        selectRecyclerView.setLayoutManager(new GridLayoutManager(getHostContext(), 3));
        List<SelectBean> selectBeans = new ArrayList<>();
        // The owner group appears only for role 2. Its layout is header, two fixed owners, then
        // the manager-select entry at position 3, and clicks and results rely on that position.
        if(UserRoleUtils.getRole() == 2) {
            selectBeans.add(new SelectBean(true, getString(R.string.all)));
            // SelectItem takes its group first and its type last; group 1 holds owners and group 2
            // holds intentions.
            selectBeans.add(new SelectBean(new SelectItem(1, getString(R.string.my_visit), "1")));
            selectBeans.add(new SelectBean(new SelectItem(1, getString(R.string.my_follow_visit), "2")));
            // The manager-select entry starts with an empty type; a selection result fills it.
            selectBeans.add(new SelectBean(new SelectItem(1, getString(R.string.select_visit), "")));
        }
        // Intention group with types A, B and C, shown under its own header.
        selectBeans.add(new SelectBean(true, "客户意向"));
        selectBeans.add(new SelectBean(new SelectItem(2, "A", "A")));
        selectBeans.add(new SelectBean(new SelectItem(2, "B", "B")));
        selectBeans.add(new SelectBean(new SelectItem(2, "C", "C")));


        selectAdapter = new SelectAdapter(R.layout.item_select_item, R.layout.item_select_header, selectBeans);
        selectRecyclerView.setAdapter(selectAdapter);


        TextView resetButton = (TextView) selectContentView.findViewById(R.id.reset);
        TextView submitButton = (TextView) selectContentView.findViewById(R.id.submit);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed owners keep their labels, while the manager-select entry (type neither "1"
                // nor "2") gets its prompt label back.
                if(selectedOwner != null){
                    selectedOwner.setSelect(false);
                    if (!selectedOwner.getType().equals("1") && !selectedOwner.getType().equals("2")) {
                        selectedOwner.setItemName("请选择");
                    }
                    selectedOwner = null;
                }

                if(selectedIntention != null){
                    selectedIntention.setSelect(false);
                    selectedIntention = null;
                }

                // Reset clears the local choices and the applied values, but no page is told until
                // submit.
                selectAdapter.notifyDataSetChanged();
                selectedType = "";
                selectedIntentionType = "";
                selectedUsers.clear();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only chosen groups overwrite their value. For example, after a reset, choosing
                // intention B alone sends ("", "B").
                if(selectedOwner != null) {
                    selectedType = selectedOwner.getType();
                }
                if(selectedIntention != null){
                    selectedIntentionType = selectedIntention.getType();
                }
                selectPopup.dismiss();
                // Unset filters pass as empty strings; like sorting, the filter reaches only the
                // current page, or the pages made later.
                if (currentPage < fragments.size()) fragments.get(currentPage).setSelectedFilter(selectedType, selectedIntentionType);
            }
        });
        selectPopup.attach(selectView, selectContentView);
        selectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectText.setTextColor(ContextCompat.getColor(getActivity(), R.color.three));
                Drawable upArrow = getResources().getDrawable(R.drawable.nav_btn_screen);
                upArrow.setBounds(0, 0, upArrow.getMinimumWidth(), upArrow.getMinimumHeight());
                selectText.setCompoundDrawables(null, null, upArrow, null);
            }
        });
        selectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The clicked row's item is read through its t field.
                SelectItem item = selectAdapter.getItem(position).t;
                // The manager-select entry unchecks the current owner, closes the popup and opens
                // the selection screen with the current users. Request code 1000 is matched in
                // onFragmentResult.
                if(item.getGroup() == 1 && position == 3){
                    if(selectedOwner != null){
                        selectedOwner.setSelect(false);
                    }
                    selectPopup.dismiss();
                    Bundle arg = new Bundle();
                    arg.putString("selected", new Gson().toJson(selectedUsers));
                    startForResult(MultiManagerSelectFragment.newInstance(arg),1000);
                }else{
                    // Picking a fixed owner resets the manager-select label, and only one owner
                    // stays checked.
                    if(item.getGroup() == 1){
                        selectAdapter.getItem(3).t.setItemName("请选择");
                        if(selectedOwner != null){
                            selectedOwner.setSelect(false);
                        }
                        item.setSelect(true);
                        selectedOwner = item;
                    }else if(item.getGroup() == 2){
                        if(selectedIntention != null){
                            selectedIntention.setSelect(false);
                        }
                        item.setSelect(true);
                        selectedIntention = item;
                    }
                    item.setSelect(true);
                    selectAdapter.notifyDataSetChanged();
                }
            }
        });

    }


    @Override
    protected void initData() {
        initPresenter();
    }

    @Override
    public void onClick(View v) {
        // Each case turns its label blue, swaps in the pressed arrow, then shows its popup; the
        // matching dismiss listener undoes this.
        switch (v.getId()){
            case R.id.flow_view:
                flowText.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_blue));
                // Bounds must be set because setCompoundDrawables draws with the drawable's own
                // bounds.
                Drawable upArrow = getResources().getDrawable(R.drawable.nav_btn_process_pre);
                upArrow.setBounds(0, 0, upArrow.getMinimumWidth(), upArrow.getMinimumHeight());
                flowText.setCompoundDrawables(null, null, upArrow, null);
                flowPopup.show();
                break;
            case R.id.order_view:
                orderText.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_blue));
                Drawable upArrow2 = getResources().getDrawable(R.drawable.nav_btn_sort_pre);
                upArrow2.setBounds(0, 0, upArrow2.getMinimumWidth(), upArrow2.getMinimumHeight());
                orderText.setCompoundDrawables(null, null, upArrow2, null);
                orderPopup.show();
                break;
            case R.id.select_view:
                selectText.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_blue));
                Drawable upArrow3 = getResources().getDrawable(R.drawable.nav_btn_screen_pre);
                upArrow3.setBounds(0, 0, upArrow3.getMinimumWidth(), upArrow3.getMinimumHeight());
                selectText.setCompoundDrawables(null, null, upArrow3, null);
                selectPopup.show();
                break;
        }
    }


    @Override
    public void showProcesses(List<BusinessProcessBean> list) {
        // The list replaces the field by reference, so later clicks in the process popup index
        // this same list. The process rows and this list share positions, so row i maps to
        // list.get(i). An empty list adds no rows and no stage pages.
        this.processes = list;

        // Builds one process row per bean, with the process id as id and the name as label; only
        // the first row is checked.
        List<OrderBean> orders = new ArrayList<>();

        int size = list.size();
        for (int i = 0; i < size; i++) {
            BusinessProcessBean bean = list.get(i);
            OrderBean order = new OrderBean();
            order.setId(bean.getProcessId());
            order.setOrderType(bean.getName());
            if(i == 0){
                order.setSelect(true);
            }else{
                order.setSelect(false);
            }
            orders.add(order);
        }

        // addData appends, so rows match list positions only while the adapter started empty.
        orderAdapter.addData(orders);
        orderAdapter.notifyDataSetChanged();
        if (list.isEmpty()) return;

        // Initial pages come from the first process, matching the checked row 0 and
        // selectedOrderIndex 0.
        BusinessProcessBean bean = list.get(0);

        for (BusinessProcessBean.StageBean item : bean.getStage()) {
            Bundle bundle = new Bundle();
            bundle.putString("processId", bean.getProcessId());
            bundle.putString("stageId", item.getStageId());
            BusinessFlowListFragment fragment = BusinessFlowListFragment.newInstance(bundle);
            pagerAdapter.addFragment(fragment, item.getName());
            fragments.add(fragment);
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(fragments.size());

        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the result of the manager-select screen opened with request code 1000.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle bundle) {
        super.onFragmentResult(requestCode, resultCode, bundle);
        if(requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // The result is a JSON map under "data"; the TypeToken keeps the HashMap<String,
            // String> type for Gson.
            String data = bundle.getString("data");
            HashMap<String, String> users = new Gson().fromJson(data,
                    new TypeToken<HashMap<String, String>>() {
                    }.getType());
            // Replaced even when parsing yields null; in that case the entry and popup are left
            // unchanged.
            selectedUsers = users;
            if(users != null) {
                Iterator iterator = users.keySet().iterator();
                List<String> keys = new ArrayList<>();
                while (iterator.hasNext()) {
                    keys.add((String) iterator.next());
                }
                // One user sets the label to that user's name and the type to their key.
                if (keys.size() == 1) {
                    selectAdapter.getItem(3).t.setItemName(users.get(keys.get(0)));
                    selectAdapter.getItem(3).t.setSelect(true);
                    selectAdapter.getItem(3).t.setType(keys.get(0));
                } else if (keys.size() > 1) {
                    String append = "";
                    for (String item : keys) {
                        append += item + ",";
                    }
                    selectAdapter.getItem(3).t.setItemName("已选择(" + keys.size() + "人)");
                    selectAdapter.getItem(3).t.setSelect(true);
                    selectAdapter.getItem(3).t.setType(append.substring(0, append.length() - 1));
                } else if (keys.size() == 0) {
                    selectAdapter.getItem(3).t.setItemName("请选择");
                    selectAdapter.getItem(3).t.setSelect(true);
                    selectAdapter.getItem(3).t.setType("");
                }

                selectAdapter.notifyDataSetChanged();
                // The manager-select entry becomes the owner choice, and the popup reopens so the
                // user can submit.
                selectedOwner = selectAdapter.getItem(3).t;
                selectPopup.show();
            }
        }
    }
    /**
     * The getters return the last submitted filters and sort id; an empty filter string means
     * unset.
     */
    public String getSelectedType() {
        return selectedType;
    }

    public String getSelectedIntentionType() {
        return selectedIntentionType;
    }
    public String getSelectedSortType() {
        return selectedSortType;
    }
}
