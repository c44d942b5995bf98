/*
 * Shows a paged list of contracts, with a sort popup and a filter popup above it, and sends every
 * request through the presenter. requestData passes all the filter fields and pageIndex to
 * presenter.loadContracts, and the results come back to showContracts, showProducts or showError.
 * pageIndex is shared state: refresh, a new sort and a filter submit set it to 1, load-more adds
 * one, and a failed later page takes one back. Filter taps only change four pending SelectItem
 * fields, and submit copies them into the request strings. Results from the manager picker (code
 * 1000) and the detail page (code 17) come back through onFragmentResult.
 */
package com.uf.training.fragments;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.popups.DropDownPopup;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.form.util.DividerItemDecoration;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.common.ProductsBean;
import com.uf.beanlibrary.crms.ContractListBean;
import com.uf.form.callback.ClickCallback;
import com.uf.form.views.datepicker.DatePicker;
import com.uf.training.R;
import com.uf.training.adapters.ContractAdapter;
import com.uf.training.adapters.OrderAdapter;
import com.uf.training.adapters.SelectAdapter;
import com.uf.training.callback.ContractProductCallback;
import com.uf.training.customviews.VisitSelectDateDialog;
import com.uf.training.datastruts.OrderBean;
import com.uf.training.datastruts.SelectBean;
import com.uf.training.datastruts.SelectItem;
import com.uf.training.event.ContactRefreshEvent;
import com.uf.training.event.ListRefreshEvent;
import com.uf.training.presenter.ContractPresenter;
import com.uf.training.presenter.impl.ContractSearchPresenter;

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
 * Desc: 合同列表
 */
public class ContractListFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener,
        ContractProductCallback {
    /**
     * Pulling down calls onRefresh, which reloads page 1; showContracts and showError end the
     * refresh animation.
     */
    private SmartRefreshLayout refreshLayout;
    private TextView orderText, selectText;
    private View orderView, selectView;
    private RecyclerView contractRecycler;
    private DropDownPopup orderPopup, selectPopup;
    /**
     * Created in initData, and it must exist before initView calls clearProducts and requestData.
     */
    private ContractPresenter presenter;
    private ContractAdapter contractAdapter;
    private SelectAdapter selectAdapter;
    /**
     * Request code for the detail page; its result 15 (audit, re-submit) reloads the list
     * from page 1.
     */
    private final int detailRequestCode = 17;

    //合同状态
    private String contractStatus;
    /**
     * Holds the type of the chosen manager item: "1" or "2" for the fixed options, or one id or
     * comma-joined ids from the manager picker.
     */
    private String managerUser;
    //签订日期
    private String signBeginDate;
    /**
     * Timestamp strings; the end is exclusive, one day after the last chosen day, so the whole end
     * day is included.
     */
    private String signEndDate;
    //产品
    private String productType;
    private String customerId;
    private String customerName;
    //排序字段
    private String orderId = "2";
    //页码
    private int pageIndex = 1;
    //每页显示的记录数
    private String pageSize = "10";

    /**
     * Maps picked person ids to names; sent as JSON to the picker so it opens with the earlier
     * choice, replaced by its result, and cleared on reset.
     */
    private HashMap<String, String> selectedPeople = new HashMap<>();
    /**
     * The pending choice for filter groups 1 (manager), 2 (sign date), 3 (product) and 4 (status);
     * null means nothing is chosen, and they reach the request only on submit.
     */
    private SelectItem visitSelection, signDateSelection, productSelection, statusSelection;

    public static ContractListFragment newInstance() {
        return new ContractListFragment();
    }

    @Override
    protected void initData() {
        // The presenter's results come back to this fragment through showContracts, showProducts
        // and showError.
        presenter = new ContractSearchPresenter(this, this);
    }

    @Override
    protected void onTitleBarReady() {
        // The right button opens the page for adding a contract.
        titleBar.setRightTextDrawable(R.drawable.nav_btn_plus);
        titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(ContractAddFragment.newInstance());
            }
        });
        titleBar.setLeftTextDrawable(R.drawable.nav_btn_back_black);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole host activity instead of popping this fragment.
                getActivity().finish();
            }
        });
        View header = LayoutInflater.from(getHostContext()).inflate(R.layout.common_search_header, null);
        TextView searchTx = (TextView) header.findViewById(R.id.search_text);
        searchTx.setHint(R.string.search_contract);
        // The centre header is only a click target: tapping it opens CustomerDataSource with type
        // 4, and no text is typed here.
        titleBar.addCenterAction(titleBar.new ViewAction(header, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 4);
                start(CustomerDataSource.newInstance(bundle));
            }
        }), 0);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contract_list;
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        orderText = (TextView) findView(R.id.order_text);
        selectText = (TextView) findView(R.id.select_text);
        orderView = findView(R.id.order_view);
        selectView = findView(R.id.select_view);
        orderView.setOnClickListener(this);
        selectView.setOnClickListener(this);
        contractRecycler = (RecyclerView) findView(R.id.contract_recycle);
        contractRecycler.setLayoutManager(new LinearLayoutManager(getHostContext()));
        contractAdapter = new ContractAdapter(getActivity(), R.layout.item_contract, new ArrayList<ContractListBean>());
        contractRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_bg, 20));
        contractRecycler.setAdapter(contractAdapter);
        // Binding the adapter to the RecyclerView lets showContracts later set the empty view by
        // layout id and lets load-more work.
        contractAdapter.bindToRecyclerView(contractRecycler);
        contractAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The item's contractId is passed on, and a result of 15 from that page reloads
                // the list in onFragmentResult.
                bundle.putString("contractId", contractAdapter.getItem(position).getContractId());
                startForResult(ContractDetailDataSource.newInstance(bundle), detailRequestCode);
            }
        });
        // The popups, and selectAdapter with them, must exist before showProducts can add filter
        // items to it.
        initPopups();
        presenter.clearProducts();
        // Reaching the end of the list loads the next page, which showContracts appends.
        contractAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();

            }
        });
        // The first load is page 1 with the default orderId "2". The other filters are still null.
        requestData();
    }

    private void requestData() {
        // Unset filters go out as null before any reset, and as "" after a reset.
        presenter.loadContracts(contractStatus, managerUser, signBeginDate, signEndDate, productType, customerId, customerName, orderId, String.valueOf(pageIndex), pageSize);
    }

    private void initPopups() {
        orderPopup = new DropDownPopup(getHostContext(), false);
        View orderPopupView = LayoutInflater.from(getHostContext()).inflate(R.layout.popup_order, null);
        RecyclerView orderRecycler = (RecyclerView) orderPopupView.findViewById(R.id.order_recycler);
        orderRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_bg, 20));
        orderRecycler.setLayoutManager(new LinearLayoutManager(getHostContext()));
        List<OrderBean> orderBeans = new ArrayList<>();
        // Item "2" starts selected to match the default orderId "2", and orderIndex starts at 1,
        // its position.
        orderBeans.add(new OrderBean("1", "按创建时间正序", false));
        orderBeans.add(new OrderBean("2", "按创建时间倒序", true));
        final OrderAdapter orderAdapter = new OrderAdapter(getActivity(), R.layout.item_order, orderBeans);
        orderRecycler.setAdapter(orderAdapter);

        // Anchors the sort popup under the sort tab.
        orderPopup.attach(orderView, orderPopupView);
        orderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismiss the tab goes back to grey text and the plain sort icon, undoing what
                // onClick set.
                orderText.setTextColor(ContextCompat.getColor(getActivity(), R.color.three));
                Drawable nav_up = getResources().getDrawable(R.drawable.nav_btn_sort);
                // 这一步必须要做,否则不会显示.
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                orderText.setCompoundDrawables(null, null, nav_up, null);
            }
        });


        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clearing the old flag first keeps one option checked. Tapping position 0 clears
                // position 1, checks position 0, sets orderId to "1" and stores orderIndex 0.
                orderAdapter.getData().get(orderIndex).setSelect(false);
                orderAdapter.getData().get(position).setSelect(true);
                orderIndex = position;
                orderId = orderAdapter.getItem(position).getId();
                // A new sort starts again at page 1, so showContracts replaces the list instead of
                // appending to it.
                pageIndex = 1;
                requestData();
                orderPopup.dismiss();
                // Refreshing after dismiss means the checkmark is right the next time the popup
                // opens.
                orderAdapter.notifyDataSetChanged();
            }
        });

        selectPopup = new DropDownPopup(getHostContext(), false);
        View selectPopupView = LayoutInflater.from(getHostContext()).inflate(R.layout.popup_visit_select, null);
        RecyclerView recyclerView = (RecyclerView) selectPopupView.findViewById(R.id.select_recycle);
        // The filter options are laid out in a three-column grid, and the same adapter also lays
        // out the group headers.
        recyclerView.setLayoutManager(new GridLayoutManager(getHostContext(), 3));
        TextView reset = (TextView) selectPopupView.findViewById(R.id.reset);
        TextView submit = (TextView) selectPopupView.findViewById(R.id.submit);

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset clears every pending choice and its highlight. The fixed manager options
                // "1" and "2" keep their names, but the picker item goes back to its "请选择" label.
                if (null != visitSelection) {
                    visitSelection.setSelect(false);
                    if (!visitSelection.getType().equals("1")
                            && !visitSelection.getType().equals("2"))
                    visitSelection.setItemName("请选择");
                    visitSelection = null;
                }
                if (null != signDateSelection) {
                    signDateSelection.setSelect(false);
                    // The custom date item goes back to its "选择时间" label, because a confirmed
                    // dialog replaced that label with the chosen dates.
                    if (signDateSelection.getType().equals("2"))
                        signDateSelection.setItemName("选择时间");
                    signDateSelection = null;
                }
                if (null != productSelection) {
                    productSelection.setSelect(false);
                    productSelection = null;
                }
                if (null != statusSelection) {
                    statusSelection.setSelect(false);
                    statusSelection = null;
                }
                selectAdapter.notifyDataSetChanged();
                // The request strings are cleared at once, but nothing is loaded until submit.
                managerUser = "";
                productType = "";
                signBeginDate = "";
                signEndDate = "";
                contractStatus = "";
                // Cleared so that the manager picker opens with nobody ticked.
                selectedPeople.clear();

            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submit turns the pending choices into request strings. A group with no pending
                // choice keeps its current value: "" after a reset, or null if it was never set.
                if (null != visitSelection) {
                    managerUser = visitSelection.getType();
                }

                //签订日期
                if (null != signDateSelection) {

                    String type = signDateSelection.getType();
                    // "1" means the current week, sent as timestamps of its start and end. For "2"
                    // the dates were already set when the dialog was confirmed; a cancelled dialog
                    // leaves it unselected, and then no date range is sent.
                    if (type.equals("1")) {
                        //本周
                        signBeginDate = String.valueOf(DateUtils.toTimestamp(DateUtils.getWeekStart(), "yyyy-MM-dd HH:mm:ss"));
                        signEndDate = String.valueOf(DateUtils.toTimestamp(DateUtils.getWeekEnd(), "yyyy-MM-dd HH:mm:ss"));


                    } else if (type.equals("2")) {
                        //选择时间
                        if (!signDateSelection.isSelect()) signBeginDate = signEndDate = "";
                    }
                }

                //产品
                if (null != productSelection) {
                    // Product codes are "1" to "3", as listed in showProducts.
                    productType = productSelection.getType();
                }

                //合同状态
                if (null != statusSelection) {
                    // Status codes are the ones listed in showProducts; note that "3" and "2" are
                    // not in list order there.
                    contractStatus = statusSelection.getType();
                }

                // The filtered list always restarts at page 1.
                selectPopup.dismiss();
                pageIndex = 1;
                requestData();
            }
        });

        selectAdapter = new SelectAdapter(R.layout.item_select_item, R.layout.item_select_header, new ArrayList<SelectBean>());
        recyclerView.setAdapter(selectAdapter);
        selectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item that was tapped; header rows are not expected to reach this branch.
                SelectItem selection = selectAdapter.getItem(position).t;
                // Position 3 is the custom manager item, which is present only when role is 2: the
                // header is at 0 and the fixed options at 1 and 2. It opens the multi-select
                // picker with code 1000, and onFragmentResult reopens this popup afterwards.
                if (selection.getGroup() == 1 && position == 3) {
                    if (visitSelection != null)
                        visitSelection.setSelect(false);

                    selectPopup.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("selected", new Gson().toJson(selectedPeople));
                    startForResult(MultiManagerSelectFragment.newInstance(bundle), 1000);
                } else if (selection.getGroup() == 2 && selection.getType().equals("2")) {

                    if (signDateSelection != null) {
                        signDateSelection.setSelect(false);
                    }
                    signDateSelection = selection;
                    showDatePicker();
                } else {
                    if (selection.getGroup() == 1) {
                        // Choosing a fixed manager option puts the picker item's label back.
                        // getItem(3) is reached only when group 1 exists, and group 1 exists only
                        // for role 2.
                        selectAdapter.getItem(3).t.setItemName("请选择");
                        if (visitSelection != null)
                            visitSelection.setSelect(false);
                        visitSelection = selection;
                    } else if (selection.getGroup() == 2) {


                        if (signDateSelection != null) {
                            signDateSelection.setSelect(false);


                            // If the custom date item was chosen before, its label goes back to
                            // "选择时间" once another date option replaces it.
                            if (signDateSelection.getType().equals("2"))
                                signDateSelection.setItemName("选择时间");
                        }
                        signDateSelection = selection;
                    } else if (selection.getGroup() == 3) {
                        if (productSelection != null)
                            productSelection.setSelect(false);
                        productSelection = selection;
                    } else if (selection.getGroup() == 4) {
                        if (statusSelection != null)
                            statusSelection.setSelect(false);
                        statusSelection = selection;
                    }
                    // Each group keeps one highlighted item: the previous one was cleared above.
                    selection.setSelect(true);
                    selectAdapter.notifyDataSetChanged();

                }


            }
        });
        // The filter popup's dismiss handler restores the plain filter icon and the grey text
        // colour.
        selectPopup.attach(selectView, selectPopupView);
        selectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectText.setTextColor(ContextCompat.getColor(getActivity(), R.color.three));
                Drawable nav_up = getResources().getDrawable(R.drawable.nav_btn_screen);
                // 这一步必须要做,否则不会显示.
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                selectText.setCompoundDrawables(null, null, nav_up, null);

            }
        });
    }

    /**
     * Index into the sort options of the checked one; 1 matches the preselected "2" option.
     */
    private int orderIndex = 1;

    @Override
    public void onClick(View v) {
        // Each tab turns blue, shows its pressed icon and opens its popup; the popup's dismiss
        // listener undoes the styling.
        switch (v.getId()) {
            case R.id.order_view:
                orderText.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_blue));
                Drawable nav_up = getResources().getDrawable(R.drawable.nav_btn_sort_pre);
                // 这一步必须要做,否则不会显示.
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                orderText.setCompoundDrawables(null, null, nav_up, null);
                orderPopup.show();
                break;
            case R.id.select_view:
                selectText.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_blue));
                Drawable nav_up1 = getResources().getDrawable(R.drawable.nav_btn_screen_pre);
                // 这一步必须要做,否则不会显示.
                nav_up1.setBounds(0, 0, nav_up1.getMinimumWidth(), nav_up1.getMinimumHeight());
                selectText.setCompoundDrawables(null, null, nav_up1, null);
                selectPopup.show();
                break;
        }
    }

    // 1: 正在选择开始日期, 2: 正在选择结束日期
    private int dateFocus = 1;


    @Override
    protected void initListeners() {
        // Both events reload page 1. This one is delivered on the main thread, and each
        // subscription ends when the fragment is destroyed.
        RxBus.getInstance().toObservable(ListRefreshEvent.class)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<ListRefreshEvent>() {
                    @Override
                    protected void onEvent(ListRefreshEvent t) {
                        onRefresh(refreshLayout);
                    }
                });
        // This subscription sets no scheduler, so onRefresh runs on the thread that posts the
        // event.
        RxBus.getInstance().toObservable(ContactRefreshEvent.class).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<ContactRefreshEvent>() {
                    @Override
                    protected void onEvent(ContactRefreshEvent refreshEvent) {
                        onRefresh(refreshLayout);
                    }
                });
    }

    /**
     * Page 1 replaces the list and turns load-more back on, since onRefresh turns it off. Later pages
     * append, and an empty later page ends load-more.
     */
    @Override
    public void showContracts(List<ContractListBean> contractListBeans) {
        if (pageIndex == 1) {
            contractAdapter.setEnableLoadMore(true);
            refreshLayout.finishRefresh(true);
            if (contractListBeans != null) {
                if (contractListBeans.size() <= 0) {
                    // The empty view is set only for a non-null, empty first page. The adapter
                    // keeps that view for any later empty result.
                    contractAdapter.setEmptyView(R.layout.item_empty_view);
                }
            }
            contractAdapter.setNewData(contractListBeans);
        } else {
            if (contractListBeans == null || contractListBeans.size() == 0) {
                // With false, the adapter shows its end-of-list footer instead of hiding it, and
                // no further load-more is asked for.
                contractAdapter.loadMoreEnd(false);
            } else {
                contractAdapter.loadMoreComplete();
                contractAdapter.addData(contractListBeans);
            }
        }
        // Redraws the whole list after either path.
        contractAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilt each time showDatePicker runs.
     */
    private VisitSelectDateDialog.VisitDialogBuilder dialogBuilder;

    private void showDatePicker() {
        // A new dialog layout is inflated on each call, so the field focus and colours start
        // fresh, while dateFocus keeps its last value.
        final View view = LayoutInflater.from(getHostContext()).inflate(R.layout.dialog_select_date, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.bottom_datepicker);
        final TextView begin = (TextView) view.findViewById(R.id.begin);
        final TextView end = (TextView) view.findViewById(R.id.end);
        // The fields show the picker's current date, except when sign dates are stored; then they
        // show the stored sign dates, the end as the day before its exclusive end.
        if (TextUtils.isEmpty(signBeginDate) || TextUtils.isEmpty(signEndDate)) {
            Calendar calendar = datePicker.getCalendar();
            String mDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(calendar.getTimeInMillis()));
            begin.setText(mDate);
            end.setText(mDate);
        } else {
            begin.setText(DateUtils.formatTimestamp(signBeginDate));
            // Taking one unit off the exclusive end timestamp lands inside the last chosen day, so
            // the field shows that day and not the day after it.
            end.setText(DateUtils.formatTimestamp(String.valueOf(Long.parseLong(signEndDate) - 1)));
        }
        final View line1 = view.findViewById(R.id.lin1);
        final View line2 = view.findViewById(R.id.lin2);
        begin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dateFocus decides which field the picker's changes are written to; the
                // highlighted underline shows the user which field that is.
                dateFocus = 1;
                begin.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_blue));
                end.setTextColor(ContextCompat.getColor(getActivity(), R.color.three));
                line1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.common_blue));
                line2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.common_line));
            }
        });
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateFocus = 2;
                end.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_blue));
                begin.setTextColor(ContextCompat.getColor(getActivity(), R.color.three));
                line2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.common_blue));
                line1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.common_line));
            }
        });
        // Each change on the picker writes the picked date, as yyyy-MM-dd, into the field that has
        // focus.
        datePicker.setmChangedLisenter(new ClickCallback() {
            @Override
            public void onClick() {
                if (dateFocus == 1) {
                    Calendar calendar = datePicker.getCalendar();
                    String mDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(calendar.getTimeInMillis()));
                    begin.setText(mDate);
                } else if (dateFocus == 2) {
                    Calendar calendar = datePicker.getCalendar();
                    String mDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(calendar.getTimeInMillis()));
                    end.setText(mDate);
                }
            }
        });
        dialogBuilder = new VisitSelectDateDialog.VisitDialogBuilder();
        dialogBuilder.setView(view);

        dialogBuilder.setPositiveButton("确定", new VisitSelectDateDialog.ActionListener() {
            @Override
            public void onAction() {
                // Both fields are turned into timestamps. The end gets one extra day, so a range
                // whose begin and end are the same day covers that whole day.
                signBeginDate = String.valueOf(DateUtils.toTimestamp(begin.getText().toString(), "yyyy-MM-dd"));
                signEndDate = String.valueOf(DateUtils.addDays(DateUtils.toTimestamp(end.getText().toString(), "yyyy-MM-dd"), 1));

                // The label shows both dates on two lines in small text, and the item is marked
                // selected so that submit keeps this range.
                signDateSelection.setItemName("<font ><small>" + begin.getText().toString() + "\r\n" + end.getText().toString() + "</small></font>");
                signDateSelection.setSelect(true);
                selectAdapter.notifyDataSetChanged();
            }
        });
        // Cancel changes nothing: the item stays unselected from the tap, so submit then clears
        // the stored dates.
        dialogBuilder.setNegativeButton("取消", new VisitSelectDateDialog.ActionListener() {
            @Override
            public void onAction() {

            }
        });
        // Builds the dialog and shows it with the tag "DATEPICKER".
        dialogBuilder.build().show(getFragmentManager(), "DATEPICKER");
    }

    @Override
    public void showProducts(List<ProductsBean> typeFieldBean) {
        // The order of the items matters. For role 2 the manager group comes first and its picker
        // item lands at position 3, which other code reads by position.
        List<SelectBean> selectAdapterData = new ArrayList<>();
        if (2 == UserRoleUtils.getRole()) {
            selectAdapterData.add(new SelectBean(true, getString(R.string.all)));
            selectAdapterData.add(new SelectBean(new SelectItem(1, getString(R.string.my_visit), "1")));
            selectAdapterData.add(new SelectBean(new SelectItem(1, getString(R.string.my_follow_visit), "2")));
            selectAdapterData.add(new SelectBean(new SelectItem(1, getString(R.string.select_visit), "")));
        }

        selectAdapterData.add(new SelectBean(true, "产品"));
        selectAdapterData.add(new SelectBean(new SelectItem(3, "单次年卡", "1")));
        selectAdapterData.add(new SelectBean(new SelectItem(3, "双次年卡", "2")));
        selectAdapterData.add(new SelectBean(new SelectItem(3, "无限次年卡", "3")));

        selectAdapterData.add(new SelectBean(true, "签订日期"));
        selectAdapterData.add(new SelectBean(new SelectItem(2, "本周", "1")));
        selectAdapterData.add(new SelectBean(new SelectItem(2, "选择时间", "2")));

        selectAdapterData.add(new SelectBean(true, "合同状态"));
        selectAdapterData.add(new SelectBean(new SelectItem(4, "待审核", "1")));
        selectAdapterData.add(new SelectBean(new SelectItem(4, "已退回", "3")));
        selectAdapterData.add(new SelectBean(new SelectItem(4, "已生效", "2")));
        selectAdapterData.add(new SelectBean(new SelectItem(4, "已过期", "4")));

        // The items are appended to whatever the filter adapter already holds.
        selectAdapter.addData(selectAdapterData);
        selectAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The picker returns a JSON map from person id to name.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            String jsonString = data.getString("data");
            HashMap<String, String> people = new Gson().fromJson(jsonString, new TypeToken<HashMap<String, String>>() {
            }.getType());
            selectedPeople = people;
            if (people != null) {
                Iterator<String> ids = people.keySet().iterator();
                List<String> idList = new ArrayList<>();
                while (ids.hasNext()) {
                    idList.add(ids.next());
                }
                // One person: the item shows that name, and its type is the id. Several people:
                // the item shows the count, and the ids are joined, so "12" and "15" give "12,15,"
                // and the last comma is cut off to leave "12,15".
                if (idList.size() == 1) {
                    selectAdapter.getItem(3).t.setItemName(people.get(idList.get(0)));
                    selectAdapter.getItem(3).t.setSelect(true);
                    selectAdapter.getItem(3).t.setType(idList.get(0));
                } else if (idList.size() > 1) {
                    Iterator<String> it = idList.iterator();
                    String joinedIds = "";
                    while (it.hasNext()) {
                        joinedIds += it.next() + ",";
                    }
                    selectAdapter.getItem(3).t.setItemName("已选择(" + idList.size() + "人)");
                    selectAdapter.getItem(3).t.setSelect(true);
                    selectAdapter.getItem(3).t.setType(joinedIds.substring(0, joinedIds.length() - 1));
                }
                selectAdapter.notifyDataSetChanged();
                // The picker item becomes the pending manager choice, and the popup reopens so the
                // user can submit.
                visitSelection = selectAdapter.getItem(3).t;

                selectPopup.show();
            }
        }
        // Result 15 from the detail page, after an audit or a re-submit, reloads the list from
        // page 1.
        if (requestCode == detailRequestCode && resultCode == 15) {
            onRefresh(refreshLayout);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Load-more stays off until page 1 comes back, so a load-more request cannot run during
        // the refresh; showContracts and showError turn it on again.
        pageIndex = 1;
        contractAdapter.setEnableLoadMore(false);
        requestData();
    }

    private void loadNextPage() {
        // Moves to the next page before the request; if it fails, showError moves back one page.
        pageIndex++;
        requestData();
    }


    /**
     * A failure on page 1 turns load-more back on. On a later page it marks the load as failed,
     * and pageIndex goes back so a retry asks for the same page.
     */
    @Override
    public void showError(String error) {
        if (pageIndex == 1) {
            contractAdapter.setEnableLoadMore(true);
            refreshLayout.finishRefresh(true);
        } else {
            // Going back one page means the next load-more asks for the same page again.
            pageIndex--;
            contractAdapter.loadMoreFail();
        }
        ToastUtils.show(getHostContext(), error);
    }
}
