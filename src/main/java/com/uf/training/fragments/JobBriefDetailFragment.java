/*
 * Shows a team briefing for one date range: a contract count and amount with two three-column
 * grids, opportunity stage statistics, and visit counts. initData reads beginDate, endDate,
 * selectType and groupId from the arguments and creates the presenter with this fragment; initView
 * binds the views, then asks the presenter to restore from the same bundle. Results come back
 * through the overridden show methods. Pull-to-refresh and every preset or confirmed range in the
 * date dialog go through loadData, which reloads with the stored beginDate and endDate, while
 * selectType picks the label on the right of the title bar.
 */
package com.uf.training.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uf.basiclibrary.base.BaseSwipeBackFragment;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.jobs.JobBriefingDetailBean;
import com.uf.form.bottomdialog.BottomListDialog;
import com.uf.form.bottomdialog.bean.BottomItem;
import com.uf.form.bottomdialog.listener.ItemSelectListener;
import com.uf.form.callback.ClickCallback;
import com.uf.form.views.datepicker.DatePicker;
import com.uf.training.R;
import com.uf.training.adapters.CardCountMoneyAdapter;
import com.uf.training.callback.JobBriefingDetailCallback;
import com.uf.training.customviews.BusinessStatisticView;
import com.uf.training.customviews.SelectDateDialog;
import com.uf.training.presenter.JobBriefingDetailView;
import com.uf.training.presenter.impl.SalesDetailPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class JobBriefDetailFragment extends BaseSwipeBackFragment implements View.OnClickListener, com.scwang.smart.refresh.layout.listener.OnRefreshListener, JobBriefingDetailCallback {


    private TextView totalCountText;
    private TextView totalMoneyText;
    private RecyclerView cardCountRecycler;
    private RecyclerView cardMoneyRecycler;
    private CardCountMoneyAdapter cardCountAdapter;
    private CardCountMoneyAdapter cardMoneyAdapter;
    private TextView businessStageText;
    private BusinessStatisticView businessStatisticView;
    private TextView visitNumText;
    private TextView createNumText;
    private TextView completeNumText;
    private TextView overNumText;
    private BottomListDialog stageDialog;
    private RelativeLayout businessStageLayout;
    private LinearLayout businessStageContainer;
    private View businessStageLine;

    private JobBriefingDetailView presenter;
    /**
     * Range bounds are kept as the string form of DateUtils.toTimestamp values, since reload and
     * the dialog prefill take them as strings; for a custom range endDate is one day after the
     * chosen end date.
     */
    private String beginDate;
    private String endDate;
    /**
     * Range kind shown by the title-bar label: 1 today, 2 this week, 3 this month, 4 a custom
     * range. initData overwrites the default 2 with the argument, and getInt gives 0 when the key
     * is absent, which matches no case in initListeners.
     */
    private int selectType = 2;
    private SmartRefreshLayout refreshLayout;
    private TextView timeFilterText;
    private SelectDateDialog.SelectDateDialogBuilder datePickerDialog;
    /**
     * Which dialog field the picker writes to: 1 begin, 2 end. It is a field, so it is not reset
     * when showDatePicker builds a new dialog.
     */
    private int pickerSelection = 1;
    /**
     * Kept from the last showOpportunities call so that a stage chosen in the dialog can redraw
     * from the same list by position.
     */
    private List<JobBriefingDetailBean.OpptyBean> opptyList;
    private String groupId;

    public static JobBriefDetailFragment newInstance(Bundle args) {
        JobBriefDetailFragment fragment = new JobBriefDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initData() {
        presenter = new SalesDetailPresenter(this, this);
        // getArguments() is dereferenced without a check, so the fragment has to be created
        // through newInstance with a bundle.
        beginDate = getArguments().getString("beginDate");
        endDate = getArguments().getString("endDate");
        selectType = getArguments().getInt("selectType");
        groupId = getArguments().getString("groupId");
    }

    @Override
    protected void onTitleBarReady() {

        titleBar.setLeftTextDrawable(R.drawable.nav_btn_back_black);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        titleBar.getTextView(Gravity.TOP | Gravity.CENTER_HORIZONTAL).setMaxLines(1);
        titleBar.setTitleMainText("简报详情(团队)");
        // Inflated with no parent, so the layout's root parameters are not applied; this TextView
        // is the label that initListeners and the dialog listeners rewrite, and tapping it opens
        // the date dialog.
        timeFilterText = (TextView) LayoutInflater.from(getHostContext()).inflate(R.layout.job_brief_right, null);
        titleBar.addRightAction(titleBar.new ViewAction(timeFilterText, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showDatePicker();

            }
        }), 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_jobbriefdetail;
    }

    @Override
    protected void initView() {
        refreshLayout = findView(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        totalCountText = findView(R.id.total_count);
        totalMoneyText = findView(R.id.total_money);
        cardCountRecycler = findView(R.id.card_count_recycle);
        cardMoneyRecycler = findView(R.id.card_money_recycle);
        businessStageText = findView(R.id.business_stage_text);
        businessStatisticView = findView(R.id.business_stage_view);
        businessStageLayout = findView(R.id.business_stage);
        businessStageContainer = findView(R.id.business_stage_ll);
        businessStageLine = findView(R.id.business_stage_line);
        visitNumText = findView(R.id.visit_num);
        completeNumText = findView(R.id.complete_num);
        createNumText = findView(R.id.create_num);
        overNumText = findView(R.id.over_num);

        cardCountRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        cardMoneyRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The two adapters share one item layout and, in showContracts, one list; the leading 1 or
        // 2 is the only thing telling them apart.
        cardCountAdapter = new CardCountMoneyAdapter(1, R.layout.item_card_count_money, new ArrayList<>());
        cardMoneyAdapter = new CardCountMoneyAdapter(2, R.layout.item_card_count_money, new ArrayList<>());
        cardCountRecycler.setAdapter(cardCountAdapter);
        cardMoneyRecycler.setAdapter(cardMoneyAdapter);

        // Runs last in initView, after every view and adapter is bound, and reads the same
        // arguments bundle as initData.
        presenter.restoreState(getArguments());
        businessStageText.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // The label follows selectType as set in initData; any other value leaves the text the
        // layout was inflated with.
        switch (selectType) {

            case 1:
                timeFilterText.setText("本日");
                break;

            case 2:
                timeFilterText.setText("本周");
                break;

            case 3:
                timeFilterText.setText("本月");
                break;

            case 4:
                timeFilterText.setText("时间");
                break;


            default:
                break;
        }
    }

    @Override
    public void showError(String errorMsg) {
        // The presenter sets the title through this; errors reach showMessage as a toast.
        titleBar.setTitleMainText(errorMsg);
    }

    @Override
    public void showContracts(String count, String money, List<JobBriefingDetailBean.ContractBean> data) {
        // Ends the pull-to-refresh on the contracts callback; showMessage ends it on an error.
        refreshLayout.finishRefresh(true);
        // The count gets the unit suffix 单 and the money a ¥ prefix; both strings are shown as
        // given, with no number formatting.
        totalCountText.setText(count + "单");
        totalMoneyText.setText("¥" + money);
        // A null list still updates the totals but leaves both grids showing their previous rows.
        if (data != null) {
            cardCountAdapter.setNewData(data);
            cardMoneyAdapter.setNewData(data);
        }

    }

    @Override
    public void showOpportunities(List<JobBriefingDetailBean.OpptyBean> data, int position) {
        // Stored before the check, so an empty or null list also replaces the previous one.
        opptyList = data;
        // position must index into data. For example, with three processes and position 1, the
        // label and statistic view show the second process's name and stage list; an empty or null
        // list hides all four stage views instead.
        if (data != null && data.size() > 0) {
            businessStageLayout.setVisibility(View.VISIBLE);
            businessStatisticView.setVisibility(View.VISIBLE);
            businessStageContainer.setVisibility(View.VISIBLE);
            businessStageLine.setVisibility(View.VISIBLE);
            String selectedTitle = data.get(position).getProcessName();
            businessStageText.setText(selectedTitle);
            businessStatisticView.setDataSource(data.get(position).getStageList());
        } else {
            businessStageLayout.setVisibility(View.GONE);
            businessStatisticView.setVisibility(View.GONE);
            businessStageContainer.setVisibility(View.GONE);
            businessStageLine.setVisibility(View.GONE);
        }

    }

    @Override
    public void showVisit(JobBriefingDetailBean.VisitBean data) {
        // data must be non-null; the customer count gets the suffix 个 and the three activity
        // counts get 次.
        visitNumText.setText(data.getCustomerCnt() + "个");
        createNumText.setText(data.getAddCnt() + "次");
        completeNumText.setText(data.getFinishedCnt() + "次");
        overNumText.setText(data.getOverdueCnt() + "次");
    }

    @Override
    public void showDialogItems(List<BottomItem> items) {
        // Built but not shown here; the dialog title is read from the "title" argument.
        stageDialog = new BottomListDialog.BottomListDialogBuilder()
                .configure(getArguments().getString("title"), items, new ItemSelectListener() {
                    @Override
                    public void onItemSelected(BottomItem item) {
                        // The label is set to the item title first, then showOpportunities
                        // overwrites it with that position's process name and redraws the
                        // statistics, so the item position must point at the matching list entry.
                        businessStageText.setText(item.getTitle());
                        showOpportunities(opptyList, item.getPosition());
                    }
                })
                .build();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.business_stage_text:
                // stageDialog is null until showDialogItems has run; a tap before that does nothing.
                if (stageDialog != null) {
                    stageDialog.show(getFragmentManager(), "");
                }
                break;


            default:
        }
    }

    /**
     * Builds a new dialog on every call. For preset ranges both fields start at the picker's
     * current date; for a custom range they show the stored bounds, with the end shown from
     * endDate minus 1 so the one-day push made on confirm is undone: choosing day D as the end
     * stores D plus one day, and one unit less formats back to D.
     */
    private void showDatePicker() {
        View dialogView = LayoutInflater.from(getHostContext()).inflate(R.layout.dialog_select_date, null);
        DatePicker datePicker = dialogView.findViewById(R.id.bottom_datepicker);
        TextView beginTextView = dialogView.findViewById(R.id.begin);
        TextView endTextView = dialogView.findViewById(R.id.end);
        // Long.parseLong throws on a null or non-numeric endDate, so selectType 4 requires endDate
        // to hold a timestamp string, as the confirm action leaves it.
        if (selectType != 4) {
            Calendar calendar = datePicker.getCalendar();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = simpleDateFormat.format(new Date(calendar.getTimeInMillis()));
            beginTextView.setText(dateString);
            endTextView.setText(dateString);
        } else {
            beginTextView.setText(DateUtils.formatTimestamp(beginDate));
            endTextView.setText(DateUtils.formatTimestamp(String.valueOf(Long.parseLong(endDate) - 1)));
        }


        final View firstLine = dialogView.findViewById(R.id.lin1);
        final View secondLine = dialogView.findViewById(R.id.lin2);
        beginTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Marks the begin field active: its text and underline turn blue and the end
                // field's return to the plain colours.
                pickerSelection = 1;
                beginTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_blue));
                endTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.three));
                firstLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.common_blue));
                secondLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.common_line));
            }
        });

        endTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                pickerSelection = 2;
                endTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_blue));
                beginTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.three));
                secondLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.common_blue));
                firstLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.common_line));
            }
        });

        // Fires on each picker change and writes the picked day, as yyyy-MM-dd, into whichever
        // field pickerSelection marks; the confirm action parses that same pattern, so the two
        // must stay in step.
        datePicker.setmChangedLisenter(new ClickCallback() {
            @Override
            public void onClick() {
                if (pickerSelection == 1) {
                    Calendar calendar = datePicker.getCalendar();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String dateString = simpleDateFormat.format(new Date(calendar.getTimeInMillis()));
                    beginTextView.setText(dateString);
                } else if (pickerSelection == 2) {
                    Calendar calendar = datePicker.getCalendar();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String dateString = simpleDateFormat.format(new Date(calendar.getTimeInMillis()));
                    endTextView.setText(dateString);
                }
            }
        });

        datePickerDialog = new SelectDateDialog.SelectDateDialogBuilder();
        datePickerDialog.setViewAndSelectedType(dialogView, selectType);

        datePickerDialog.setPositiveButton("确定", new SelectDateDialog.ActionListener() {
            @Override
            public void onAction() {
                // Confirming always makes the range custom, whatever preset was active, and reads
                // both bounds back from the two fields.
                timeFilterText.setText("时间");
                selectType = 4;
                beginDate = String.valueOf(DateUtils.toTimestamp(beginTextView.getText().toString(), "yyyy-MM-dd"));
                // the end date is pushed one day forward
                endDate = String.valueOf(DateUtils.addDays(DateUtils.toTimestamp(endTextView.getText().toString(), "yyyy-MM-dd"), 1));
                loadData();
            }
        });

        datePickerDialog.setNegativeButton("取消", new SelectDateDialog.ActionListener() {
            @Override
            public void onAction() {

            }
        });

        // The preset buttons take both bounds from DateUtils strings parsed with a time part, and
        // unlike confirm they add no extra day to endDate.
        datePickerDialog.setTodayListener(new SelectDateDialog.ActionListener() {
            @Override
            public void onAction() {
                selectType = 1;
                timeFilterText.setText("本日");
                beginDate = String.valueOf(DateUtils.toTimestamp(DateUtils.getTodayStart(), "yyyy-MM-dd HH:mm:ss"));
                endDate = String.valueOf(DateUtils.toTimestamp(DateUtils.getTodayEnd(), "yyyy-MM-dd HH:mm:ss"));
                loadData();
            }
        });

        datePickerDialog.setWeekListener(new SelectDateDialog.ActionListener() {
            @Override
            public void onAction() {
                selectType = 2;
                timeFilterText.setText("本周");
                beginDate = String.valueOf(DateUtils.toTimestamp(DateUtils.getWeekStart(), "yyyy-MM-dd HH:mm:ss"));
                endDate = String.valueOf(DateUtils.toTimestamp(DateUtils.getWeekEnd(), "yyyy-MM-dd HH:mm:ss"));
                loadData();
            }
        });

        datePickerDialog.setMonthListener(new SelectDateDialog.ActionListener() {
            @Override
            public void onAction() {
                selectType = 3;
                timeFilterText.setText("本月");
                beginDate = String.valueOf(DateUtils.toTimestamp(DateUtils.getMonthStart(), "yyyy-MM-dd HH:mm:ss"));
                endDate = String.valueOf(DateUtils.toTimestamp(DateUtils.getMonthEnd(), "yyyy-MM-dd HH:mm:ss"));
                loadData();
            }
        });
        // Each show uses a fresh builder stored in datePickerDialog, replacing the previous one.
        datePickerDialog.build().show(getFragmentManager(), "DATEPICKER");


    }

    @Override
    public void showMessage(String msg) {
        // Ends the refresh animation on this path as well, so the indicator stops even when no
        // contracts arrive.
        refreshLayout.finishRefresh(true);
        ToastUtils.show(context, msg);
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // The passed layout is ignored; a pull repeats the stored range.
        loadData();
    }

    private void loadData() {
        // Only the two bounds are sent; selectType just drives the label.
        presenter.reload(beginDate, endDate);
    }
}
