/*
 * Shows a paged list of visits fetched through a presenter, with a sort popup and a filter popup
 * whose choices feed one shared set of query fields. initView builds the list and both popups and
 * sends the first request. Requests go through loadVisits, or through the same presenter call in
 * the sort handler, using the filter fields plus orderId, pageNo and pageSize. The presenter
 * answers through showVisits or showError, which use pageNo to decide between replacing and
 * appending. Filter cells are only highlighted in the popup and are copied into the query fields
 * on submit, while the member picker and the date dialog write their results back into the same
 * cells.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.popups.DropDownPopup;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.form.util.DividerItemDecoration;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.crms.VisitListBean;
import com.uf.form.callback.ClickCallback;
import com.uf.form.views.datepicker.DatePicker;
import com.uf.training.R;
import com.uf.training.adapters.OrderAdapter;
import com.uf.training.adapters.SelectAdapter;
import com.uf.training.adapters.VisitAdapter;
import com.uf.training.callback.VisitListCallback;
import com.uf.training.customviews.VisitSelectDateDialog.ActionListener;
import com.uf.training.customviews.VisitSelectDateDialog.VisitDialogBuilder;
import com.uf.training.datastruts.OrderBean;
import com.uf.training.datastruts.SelectBean;
import com.uf.training.datastruts.SelectItem;
import com.uf.training.event.SiteRefreshEvent;
import com.uf.training.presenter.VisitPresenter;
import com.uf.training.presenter.impl.VisitSearchPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 拜访列表
 */
public class VisitListFragment extends BaseFragment implements View.OnClickListener,
        com.scwang.smart.refresh.layout.listener.OnRefreshListener, VisitListCallback {
    private TextView orderTextView, selectTextView;

    private View orderView, selectView;
    private RecyclerView recyclerView;

    private DropDownPopup orderPopup, selectPopup;
    private VisitAdapter visitAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Starts at "2" so it matches the sort entry that initPopups builds as already selected;
     * selectedOrderIndex 1 is that entry's position.
     */
    private String orderId = "2";
    /**
     * One-based page counter. Page 1 means a fresh list in showVisits and showError; loadNextPage
     * raises it before the request and showError lowers it again on a failed later page.
     */
    private int pageNo = 1;
    private String pageSize = "10";

    private VisitPresenter visitPresenter;
    /**
     * Members picked in MultiManagerSelectFragment, keyed the way onFragmentResult reads them;
     * sent back to the picker as JSON so it can pre-check them.
     */
    private HashMap<String, String> selectedMembers = new HashMap<>();
    /**
     * Each field points at the highlighted cell of one filter group (group 1 visitor, 2 date, 3
     * status), so a new pick can clear the old cell's flag; null means nothing is picked in that
     * group.
     */
    private SelectItem selectedType, selectedDate, selectedStatus;
    /**
     * Query fields handed to the presenter and null until first set. opptyId, customerId and
     * customerName are passed along but not assigned in this class.
     */
    private String managerUser, visitStatus, beginDate, endDate, opptyId, customerId, customerName;

    private SelectAdapter selectAdapter;
    private int selectedOrderIndex = 1; // 选中按照时间排序索引
    // 弹出时间条选择框
    private VisitDialogBuilder datePickerDialog;
    /**
     * 1 routes picker changes to the begin field and 2 to the end field; it keeps its last value
     * between dialogs because showDatePicker does not reset it.
     */
    private int dateTarget = 1;
    private int datePosition; // 自定义日期项的位置（角色2时在拜访人筛选之后）

    public static VisitListFragment newInstance() {
        VisitListFragment fragment = new VisitListFragment();
        return fragment;
    }

    @Override
    protected void initData() {
        // initView's first load goes through this presenter; the fragment is passed in as the
        // VisitListCallback that receives showVisits and showError.
        visitPresenter = new VisitSearchPresenter(this, this);
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setRightTextDrawable(R.drawable.nav_btn_plus_white);
        titleBar.setLeftTextDrawable(R.drawable.nav_btn_back_black);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back in the title bar closes the hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
        //新增搜索
        View view = LayoutInflater.from(getHostContext()).inflate(R.layout.common_search_header, null);
        TextView textView = view.findViewById(R.id.search_text);
        textView.setHint(R.string.search_visit);
        titleBar.addCenterAction(titleBar.new ViewAction(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                start(CustomerDataSource.newInstance(bundle));
            }
        }), 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_visit_list;
    }

    @Override
    protected void initView() {
        orderTextView = (TextView) findView(R.id.order_text);
        selectTextView = (TextView) findView(R.id.select_text);
        orderView = findView(R.id.order_view);
        selectView = findView(R.id.select_view);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        // Pull-to-refresh lands in onRefresh, which restarts from page 1.
        refreshLayout.setOnRefreshListener(this);
        orderView.setOnClickListener(this);
        selectView.setOnClickListener(this);

        recyclerView = (RecyclerView) findView(R.id.visit_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        // Starts empty; showVisits fills it with setNewData for page 1 and addData for later
        // pages.
        visitAdapter = new VisitAdapter(getActivity(), R.layout.item_visit, new ArrayList<VisitListBean>());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_bg, 20));
        recyclerView.setAdapter(visitAdapter);
        // Binding lets the adapter inflate the empty view from a layout id in showVisits and
        // manage its load-more footer.
        visitAdapter.bindToRecyclerView(recyclerView);

        visitAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The detail screen is opened with only the visit id of the tapped row.
                bundle.putString("visitId", visitAdapter.getItem(position).getVisitId());
                start(VisitDetailFragment.newInstance(bundle));
            }
        });

        visitAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Fired when the list scrolls to the load-more footer; it is disabled while a
                // pull-to-refresh is running.
                loadNextPage();
            }
        });
        initPopups();
        // First request, with pageNo 1, orderId "2" and every filter field still null.
        loadVisits();
    }

    private void loadVisits() {

        // pageNo is sent as text and pageSize is already text; the argument order must match
        // VisitPresenter.loadVisits.
        visitPresenter.loadVisits(managerUser, visitStatus, beginDate, endDate, opptyId, customerId, customerName, orderId, String.valueOf(pageNo), pageSize);
    }

    private void initPopups() {
        orderPopup = new DropDownPopup(getHostContext(), false);
        View orderPopView = LayoutInflater.from(getHostContext()).inflate(R.layout.popup_order, null);
        RecyclerView orderRecycler = (RecyclerView) orderPopView.findViewById(R.id.order_recycler);
        orderRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_bg, 20));
        orderRecycler.setLayoutManager(new LinearLayoutManager(getHostContext()));
        List<OrderBean> orderList = new ArrayList<>();
        // The ids "1" and "2" become orderId; the entry with "2" is created selected to match the
        // field defaults.
        orderList.add(new OrderBean("1", "按创建时间正序", false));
        orderList.add(new OrderBean("2", "按创建时间倒序", true));
        OrderAdapter orderAdapter = new OrderAdapter(getActivity(), R.layout.item_order, orderList);
        orderRecycler.setAdapter(orderAdapter);
        // The popup drops down from orderView; the dismiss listener below undoes the blue look
        // that onClick applies when it opens.
        orderPopup.attach(orderView, orderPopView);
        orderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 恢复排序图标及文字颜色
                orderTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.three));
                Drawable leftDrawable = getResources().getDrawable(R.drawable.nav_btn_sort);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                orderTextView.setCompoundDrawables(null, null, leftDrawable, null);
            }
        });
        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The flag of the previous entry is cleared by its stored index before the tapped
                // one is set, so exactly one entry stays checked; tapping the current entry just
                // sets it again.
                orderAdapter.getData().get(selectedOrderIndex).setSelect(false);
                orderAdapter.getData().get(position).setSelect(true);
                selectedOrderIndex = position;
                orderId = orderAdapter.getData().get(position).getId();
                // Resetting to page 1 makes showVisits replace the list instead of appending; the
                // call passes the same arguments as loadVisits.
                pageNo = 1;
                visitPresenter.loadVisits(managerUser, visitStatus, beginDate, endDate, opptyId, customerId, customerName, orderId, String.valueOf(pageNo), pageSize);
                orderPopup.dismiss();
                // Redraws the check marks after the flags change.
                adapter.notifyDataSetChanged();
            }
        });
        selectPopup = new DropDownPopup(getHostContext(), false);
        View selectPopView = LayoutInflater.from(getHostContext()).inflate(R.layout.popup_visit_select, null);
        TextView reset = (TextView) selectPopView.findViewById(R.id.reset);
        TextView submit = (TextView) selectPopView.findViewById(R.id.submit);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedType != null) {
                    selectedType.setSelect(false);
                    // Types "1" and "2" are the fixed visitor cells. Any other type belongs to the
                    // member-picker cell, whose label was replaced by picked names, so only that
                    // cell gets its placeholder label back; its type is left as is.
                    if (!selectedType.getType().equals("1") && !selectedType.getType().equals("2")) {
                        selectedType.setItemName("请选择");
                    }
                    selectedType = null;
                }
                if (selectedDate != null) {
                    selectedDate.setSelect(false);
                    selectedDate = null;
                }
                if (selectedStatus != null) {
                    selectedStatus.setSelect(false);
                    selectedStatus = null;
                }
                selectAdapter.notifyDataSetChanged();
                // Reset only clears the filter state. No request is sent until submit is pressed.
                // opptyId, customerId and customerName are left untouched.
                managerUser = "";
                beginDate = "";
                endDate = "";
                visitStatus = "";
                selectedMembers.clear();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only groups with a highlighted cell overwrite their query field; the others keep
                // earlier values, or "" after reset. For example a highlighted status cell of type
                // "2" sends visitStatus "2".
                if (selectedType != null) {
                    managerUser = selectedType.getType();
                }
                if (selectedDate != null) {
                    // 0x01 今天  0x02 本周  0x03 自定义选择日期
                    String date = selectedDate.getType();
                    if (date.equals("1")) {
                        // Today and this week are sent as "yyyy-MM-dd HH:mm:ss" strings. For type
                        // "3" nothing is recomputed, so the timestamp strings written by the date
                        // dialog's confirm stay in beginDate and endDate.
                        beginDate = String.valueOf(DateUtils.convertDate(DateUtils.getTodayStart(), "yyyy-MM-dd HH:mm:ss"));
                        endDate = String.valueOf(DateUtils.convertDate(DateUtils.getTodayEnd(), "yyyy-MM-dd HH:mm:ss"));
                    } else if (date.equals("2")) {
                        beginDate = String.valueOf(DateUtils.convertDate(DateUtils.getWeekStart(), "yyyy-MM-dd HH:mm:ss"));
                        endDate = String.valueOf(DateUtils.convertDate(DateUtils.getWeekEnd(), "yyyy-MM-dd HH:mm:ss"));
                    } else if (date.equals("3")) {

                    }

                }
                if (selectedStatus != null) {
                    visitStatus = selectedStatus.getType();
                }
                selectPopup.dismiss();
                // Back to page 1 so the filtered result replaces the list.
                pageNo = 1;
                loadVisits();
            }
        });

        RecyclerView selectRecycle = (RecyclerView) selectPopView.findViewById(R.id.select_recycle);
        // Three cells per row; the header beans added with true are the group titles.
        selectRecycle.setLayoutManager(new GridLayoutManager(getHostContext(), 3));
        List<SelectBean> selectBeans = new ArrayList<>();

        // The visitor group (four beans) is added only for role 2, which shifts every later
        // position by four.
        if (2 == UserRoleUtils.getRole()) { //角色为2时显示拜访人筛选
            selectBeans.add(new SelectBean(true, getString(R.string.all)));
            selectBeans.add(new SelectBean(new SelectItem(1, getString(R.string.my_visit), "1")));
            selectBeans.add(new SelectBean(new SelectItem(1, getString(R.string.my_follow_visit), "2")));
            // The member-picker cell starts with an empty type; onFragmentResult later gives it
            // the picked keys.
            selectBeans.add(new SelectBean(new SelectItem(1, getString(R.string.select_visit), "")));
        }
        selectBeans.add(new SelectBean(true, getString(R.string.plan_visit_date)));
        selectBeans.add(new SelectBean(new SelectItem(2, getString(R.string.today), "1")));
        selectBeans.add(new SelectBean(new SelectItem(2, getString(R.string.week), "2")));
        selectBeans.add(new SelectBean(new SelectItem(2, getString(R.string.select_date), "3")));
        // The custom-date cell is the last bean added so far. With the visitor group the list runs
        // header 0, visitors 1 to 3, date header 4, today 5, week 6, custom 7, so datePosition is
        // 7; without it, header 0, today 1, week 2, custom 3 gives 3.
        datePosition = selectBeans.size() - 1;
        selectBeans.add(new SelectBean(true, getString(R.string.visit_status)));
        selectBeans.add(new SelectBean(new SelectItem(3, getString(R.string.uncomplete), "1")));
        selectBeans.add(new SelectBean(new SelectItem(3, getString(R.string.complete), "2")));
        selectBeans.add(new SelectBean(new SelectItem(3, getString(R.string.timeout), "3")));

        // Item and header layouts are passed separately; each bean's t holds its SelectItem.
        selectAdapter = new SelectAdapter(R.layout.item_select_item, R.layout.item_select_header, selectBeans);
        selectRecycle.setAdapter(selectAdapter);
        selectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SelectItem item = selectAdapter.getItem(position).t;
                // Position 3 is the member-picker cell only when the role-2 visitor group was
                // added in initPopups. The popup is dismissed first and shown again from
                // onFragmentResult when the result comes back.
                if (item.getGroup() == 1 && position == 3) {//选择员工

                    // The old visitor cell loses its highlight before the picker opens;
                    // selectedType still points at it until a result arrives.
                    if (selectedType != null) {
                        selectedType.setSelect(false);
                    }
                    selectPopup.dismiss();
                    Bundle bundle = new Bundle();
                    // The current selection is passed as JSON so the picker can pre-check members.
                    // The result comes back under request code 1000 in onFragmentResult.
                    bundle.putString("selected", new Gson().toJson(selectedMembers));
                    startForResult(MultiManagerSelectFragment.newInstance(bundle), 1000);
                } else if (position == datePosition) {
                    if (selectedDate != null) {
                        selectedDate.setSelect(false);

                    }

                    showDatePicker();
                } else {
                    if (item.getGroup() == 1) {
                        // A fixed visitor choice puts the member-picker cell back to its
                        // placeholder label; its type from an earlier pick is not cleared.
                        selectAdapter.getItem(3).t.setItemName("请选择");
                        if (selectedType != null) {
                            selectedType.setSelect(false);
                        }
                        selectedType = item;

                    } else if (item.getGroup() == 2) {
                        // Choosing today or this week resets the custom-date cell's label and
                        // highlight, and any range it held.
                        selectAdapter.getItem(datePosition).t.setItemName("选择时间");
                        selectAdapter.getItem(datePosition).t.setSelect(false);
                        if (selectedDate != null) {
                            selectedDate.setSelect(false);
                        }
                        selectedDate = item;
                    } else if (item.getGroup() == 3) {
                        if (selectedStatus != null) {
                            selectedStatus.setSelect(false);
                        }
                        selectedStatus = item;
                    }
                    // Set only after the group's previous cell was cleared, which keeps one
                    // highlighted cell per group.
                    item.setSelect(true);
                    selectAdapter.notifyDataSetChanged();
                }
            }
        });

        selectPopup.attach(selectView, selectPopView);
        selectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the idle colour and icon that onClick changed while the filter popup
                // was open.
                selectTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.three));
                Drawable leftDrawable = getResources().getDrawable(R.drawable.nav_btn_screen);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                selectTextView.setCompoundDrawables(null, null, leftDrawable, null);
            }
        });
    }

    /**
     * 显示日期选择
     */
    private void showDatePicker() {
        // The dialog view and its listeners are rebuilt on every call; only dateTarget, beginDate
        // and endDate carry over.
        View view = LayoutInflater.from(getHostContext()).inflate(R.layout.dialog_select_date, null);
        DatePicker picker = view.findViewById(R.id.bottom_datepicker);
        TextView begin = view.findViewById(R.id.begin);
        TextView end = view.findViewById(R.id.end);
        // Reopening after a custom range shows the previous begin and end (the day before its
        // exclusive end). Otherwise both fields start at the picker's current calendar day.
        if (selectedDate != null && selectedDate.getType().equals("3")) {//使用上一次的起止日期
            begin.setText(DateUtils.formatTimestamp(beginDate));
            // endDate holds the start of the day after the chosen end day, so one unit less falls
            // back inside the end day and formats as that day.
            end.setText(DateUtils.formatTimestamp(String.valueOf(Long.parseLong(endDate) - 1)));
        } else {
            Calendar calendar = picker.getCalendar();
            // The picker's calendar is shown as "yyyy-MM-dd"; begin and end start on the same day.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String time = format.format(new Date(calendar.getTimeInMillis()));
            begin.setText(time);
            end.setText(time);
        }
        final View lin1 = view.findViewById(R.id.lin1);
        final View lin2 = view.findViewById(R.id.lin2);
        // Tapping a field makes it the target for picker changes and moves the blue underline to
        // it.
        begin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateTarget = 1;
                begin.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_blue));
                end.setTextColor(ContextCompat.getColor(getActivity(), R.color.three));
                lin1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.common_blue));
                lin2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.common_line));
            }
        });
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateTarget = 2;
                end.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_blue));
                begin.setTextColor(ContextCompat.getColor(getActivity(), R.color.three));
                lin2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.common_blue));
                lin1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.common_line));
            }
        });
        // Each picker change rewrites only the field chosen by dateTarget, in the same
        // "yyyy-MM-dd" form that confirm parses.
        picker.setmChangedLisenter(new ClickCallback() {
            @Override
            public void onClick() {
                if (dateTarget == 1) {//开始时间
                    Calendar calendar = picker.getCalendar();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    String time = format.format(new Date(calendar.getTimeInMillis()));
                    begin.setText(time);

                } else if (dateTarget == 2) {//结束时间
                    Calendar calendar = picker.getCalendar();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    String time = format.format(new Date(calendar.getTimeInMillis()));
                    end.setText(time);
                }
            }
        });
        datePickerDialog = new VisitDialogBuilder();

        datePickerDialog.setView(view);
        datePickerDialog.setPositiveButton("确定", new ActionListener() {

            @Override
            public void onAction() {
                if (selectedDate != null) {
                    selectedDate.setSelect(false);
                }
                // beginDate is the timestamp of the begin day's start and endDate that of the day
                // after the end day, so the end day is included. For a single day both fields
                // match and the range covers one whole day.
                beginDate = String.valueOf(DateUtils.toTimestamp(begin.getText().toString(), "yyyy-MM-dd"));
                endDate = String.valueOf(DateUtils.addDays(DateUtils.toTimestamp(end.getText().toString(), "yyyy-MM-dd"), 1));
                // The cell label shows both days on two lines through small-font markup.
                selectAdapter.getItem(datePosition).t.setItemName("<font ><small>" + begin.getText().toString() + "\r\n" + end.getText().toString() + "</small></font>");
                selectAdapter.getItem(datePosition).t.setSelect(true);
                selectAdapter.notifyDataSetChanged();
                // Pointing selectedDate at the custom cell lets submit keep this range and lets
                // the next opening of the dialog reuse it.
                selectedDate = selectAdapter.getItem(datePosition).t;
            }
        });
        // Cancel changes no state; the earlier date cell stays unhighlighted by the tap that
        // opened the dialog.
        datePickerDialog.setNegativeButton("取消", new ActionListener() {
            @Override
            public void onAction() {


            }
        });

        datePickerDialog.build().show(getFragmentManager(), "DATEPICKER");
    }

    @Override
    protected void initListeners() {

        // Every SiteRefreshEvent on the bus reloads page 1. Results are delivered on the main
        // thread because onRefresh touches views, and the subscription ends when the fragment is
        // destroyed.
        RxBus.getInstance().toObservable(SiteRefreshEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<SiteRefreshEvent>() {
                    @Override
                    protected void onEvent(SiteRefreshEvent aidLong) {
                        onRefresh(refreshLayout);
                    }
                });
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a successful result from the member picker, started with request code 1000, is
        // handled.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            String selectMember = data.getString("data");
            Gson gson = new Gson();
            // The whole map is replaced by the picker's result; Gson gives null when the bundle
            // carries no JSON, and the block below is then skipped.
            selectedMembers = gson.fromJson(selectMember, new TypeToken<HashMap<String, String>>() {
            }.getType());
            if (selectedMembers != null) {
                // Collects the member keys; the order follows the HashMap's iteration order.
                Iterator<String> iterator = selectedMembers.keySet().iterator();
                List<String> values = new ArrayList<>();
                while (iterator.hasNext()) {
                    values.add(iterator.next());
                }

                if (values.size() == 1) {
                    // For a single member, the cell shows that map value and uses its key as the
                    // visit type. For several members, the type becomes the comma-joined
                    // keys, e.g. keys a,b give "a,b" and the label "已选择(2人)".
                    selectAdapter.getItem(3).t.setItemName(selectedMembers.get(values.get(0)));
                    selectAdapter.getItem(3).t.setSelect(true);
                    selectAdapter.getItem(3).t.setType(values.get(0));
                } else if (values.size() > 1) {
                    Iterator<String> stringIterator = values.iterator();
                    String member = "";
                    while (stringIterator.hasNext()) {
                        member += stringIterator.next() + ",";
                    }

                    selectAdapter.getItem(3).t.setItemName("已选择(" + values.size() + "人)");
                    selectAdapter.getItem(3).t.setSelect(true);
                    // The loop leaves a trailing comma ("a,b,"), so the last character is cut off
                    // to give "a,b".
                    selectAdapter.getItem(3).t.setType(member.substring(0, member.length() - 1));
                }
                selectAdapter.notifyDataSetChanged();
                // With zero members neither branch runs, yet the cell still becomes selectedType,
                // so submit would send its current type.
                selectedType = selectAdapter.getItem(3).t;
                // The filter popup was dismissed before the picker opened, so it is shown again
                // here.
                selectPopup.show();

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each bar turns blue with its pressed icon before its popup opens; the popups' dismiss
        // listeners restore the normal look.
        switch (v.getId()) {
            case R.id.order_view: {
                orderTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_blue));
                Drawable leftDrawable = getResources().getDrawable(R.drawable.nav_btn_sort_pre);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                orderTextView.setCompoundDrawables(null, null, leftDrawable, null);
                orderPopup.show();
                break;
            }
            case R.id.select_view: {
                selectTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_blue));
                Drawable leftDrawable = getResources().getDrawable(R.drawable.nav_btn_screen_pre);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                selectTextView.setCompoundDrawables(null, null, leftDrawable, null);
                selectPopup.show();
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void showVisits(List<VisitListBean> data) {

        // Page 1 ends the refresh, re-enables load-more (turned off in onRefresh) and replaces the
        // data; the empty view is set only for a non-null empty list. A later page with rows is
        // appended, and an empty or null later page ends load-more, so for example an empty page 3
        // shows the end footer.
        if (pageNo == 1) {
            refreshLayout.finishRefresh(true);
            visitAdapter.setEnableLoadMore(true);
            if (data != null && data.size() <= 0) {
                visitAdapter.setEmptyView(R.layout.item_empty_view);
            }
            visitAdapter.setNewData(data);

        } else if (data != null && data.size() != 0) {
            visitAdapter.loadMoreComplete();
            visitAdapter.addData(data);
        } else {
            visitAdapter.loadMoreEnd(false);
        }
        visitAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String msg) {
        // On a failed first page the refresh spinner stops. On a failed later page the adapter
        // shows a retry footer. pageNo is rolled back, so the next load-more asks for the failed
        // page again.
        if (pageNo == 1) {
            refreshLayout.finishRefresh(true);
            visitAdapter.setEnableLoadMore(true);
        } else {
            pageNo -= 1;
            visitAdapter.loadMoreFail();
        }
        ToastUtils.show(getHostContext(), msg);

    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Load-more is turned off so no next-page request can mix with the fresh page 1;
        // showVisits or showError turns it back on.
        pageNo = 1;
        visitAdapter.setEnableLoadMore(false);
        loadVisits();
    }

    private void loadNextPage() {
        // Raised before the request because loadVisits reads pageNo; showError lowers it again if
        // the page fails.
        pageNo += 1;
        loadVisits();
    }
}
