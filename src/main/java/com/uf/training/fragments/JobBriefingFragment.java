/*
 * Shows a list of job briefings for a selectable date range (today, this week, this month or a
 * custom span) and opens a detail page for a tapped item. The range is kept as two timestamp
 * strings plus selectType; every path that changes them passes them to the presenter's
 * loadBriefings, and results come back through showBriefings or showError. Only roles 1 to 4 get
 * data, pull-to-refresh and cached constants; other roles see only the empty view. Separately,
 * each SaveSuccessEvent tries to upload the device ID and push client ID once, with a preferences
 * flag recording success.
 */
package com.uf.training.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.AppConfig;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.form.util.DividerItemDecoration;
import com.uf.basiclibrary.utils.SpUtils;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.common.ConstsBean;
import com.uf.beanlibrary.jobs.JobBriefingBean;
import com.uf.form.callback.ClickCallback;
import com.uf.form.views.datepicker.DatePicker;
import com.uf.training.R;
import com.uf.training.adapters.JobBriefingAdapter;
import com.uf.training.callback.JobBriefingListCallback;
import com.uf.training.customviews.SelectDateDialog;
import com.uf.training.event.SaveSuccessEvent;
import com.uf.training.presenter.JobBriefingView;
import com.uf.training.presenter.impl.BriefingPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The fragment is its own click listener for the date label, its own pull-to-refresh listener and
 * the callback target for list results, so every data path runs through the methods below.
 */
public class JobBriefingFragment extends BaseFragment implements View.OnClickListener,
        com.scwang.smart.refresh.layout.listener.OnRefreshListener, JobBriefingListCallback {
    private static final String TAG = "JobBriefingFragment";

    private RecyclerView recyclerView;

    private TextView selectDateView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout emptyView;

    private JobBriefingAdapter adapter;
    private SelectDateDialog.SelectDateDialogBuilder datePickerDialog;
    /**
     * Typed by its view interface but built as a BriefingPresenter; its loadBriefings and
     * loadConstants calls are answered through the override methods further down.
     */
    private JobBriefingView presenter;
    public static JobBriefingFragment newInstance() {
        JobBriefingFragment fragment = new JobBriefingFragment();
        return fragment;
    }

    @Override
    protected void initData() {
        // The fragment is passed in for both arguments, so the presenter can call back into
        // showBriefings, showError and showConsts.
        presenter = new BriefingPresenter(this,this);
    }

    @Override
    protected void onTitleBarReady() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_job_briefing;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState){
        super.onLazyInitView(savedInstanceState);
        emptyView = (LinearLayout)findView(R.id.empty);
        refreshLayout = (SmartRefreshLayout)findView(R.id.refreshLayout);
        selectDateView = (TextView)findView(R.id.select_date);
        selectDateView.setOnClickListener(this);
        recyclerView = (RecyclerView)findView(R.id.briefing_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_height_bg, 0));
        // Starts with an empty list; showBriefings later replaces the whole data set.
        adapter = new JobBriefingAdapter(R.layout.item_job_briefing, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    // Besides the item's identity, the detail page gets the current range and
                    // selectType, so it opens on the same period the list shows.
                    case R.id.item_todetail:
                        Bundle bundle = new Bundle();
                        bundle.putString("title",((JobBriefingBean) adapter.getData().get(position)).getTitle());
                        bundle.putInt("reportType",((JobBriefingBean) adapter.getData().get(position)).getReportType());
                        bundle.putString("reportId",((JobBriefingBean) adapter.getData().get(position)).getReportId());
                        bundle.putString("beginDate",beginDate);
                        bundle.putString("endDate",endDate);
                        bundle.putInt("selectType",selectType);
                        bundle.putString("groupId",((JobBriefingBean) adapter.getData().get(position)).getGroupId());
                        ((SupportFragment) getParentFragment().getParentFragment()).start(JobBriefDetailFragment.newInstance(bundle));
                        break;

                }
            }
        });
        // The initial range is the current week, stored as timestamp strings; this matches the
        // default selectType of 2 declared lower down.
        beginDate = String.valueOf(DateUtils.toTimestamp(DateUtils.getWeekStart(),"yyyy-MM-dd HH:mm:ss"));
        endDate = String.valueOf(DateUtils.toTimestamp(DateUtils.getWeekEnd(),"yyyy-MM-dd HH:mm:ss"));
        // Roles 1 to 4 get the refresh listener, a constants load and an immediate first load; any
        // other role gets no request and no pull-to-refresh handler, only the empty view.
        switch (UserRoleUtils.getRole()){
            case 1:
            case 2:
            case 3:
            case 4:
                refreshLayout.setOnRefreshListener(this);
                presenter.loadConstants();
                onRefresh(refreshLayout);
                emptyView.setVisibility(View.GONE);
                break;
            default:
                emptyView.setVisibility(View.VISIBLE);
                break;
        }
        // This is registered for every role and ends when the fragment is destroyed.
        registerDataRefresh();
    }
    private void registerDataRefresh(){
        // Binding to DESTROY ends the subscription with the fragment, so a save event after that
        // no longer triggers an upload.
        RxBus.getInstance().toObservable(SaveSuccessEvent.class).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new RxBusSubscriber<SaveSuccessEvent>() {
            @Override
            protected void onEvent(SaveSuccessEvent saveSuccessEvent) {
                uploadClientId();
            }
        });
    }
    @Override
    protected void initView() {
    }

    /**
     * 上传getDeviceId()
     */
    private void uploadClientId() {
        // Without READ_PHONE_STATE the method returns silently, because getDeviceId needs that
        // permission; the upload happens later only if the permission has since been granted.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = telephonyManager.getDeviceId();

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "0000000000000000";
            }
            Log.d(TAG, "clientId-->" + AppConfig.clientId);
            final SpUtils sharePreferenceUtil = new SpUtils(getContext(), "spName");
            // The isUpload flag in the spName preferences lasts across launches; once it is true,
            // no later save event uploads again.
            boolean isUpload = sharePreferenceUtil.getBoolean(
                    "isUpload", false);
            // Both a missing success flag and a non-empty AppConfig.clientId are required, so
            // nothing is sent before a client ID exists.
            if (!isUpload && !StringUtils.isEmpty(AppConfig.clientId)) {
                Log.d(TAG, "upload");
                // The request carries the user token, runs on the IO scheduler and delivers its
                // result on the main thread, where the preference write happens.
                ApiManager.getInstance().getProxyApiService().pushEquipment(UserRoleUtils.getToken(),
                        String.valueOf("928561401243504640"),
                        "2", deviceId,
                        AppConfig.clientId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                // Any value delivered is treated as success and cast to ApiModel
                                // before the flag is set.
                                onSuccess((ApiModel) o);
                            }

                            @Override
                            protected void onApiError(ApiException e) {
                                // Leaving the flag false means the next SaveSuccessEvent tries the
                                // upload again.
                                sharePreferenceUtil.putBoolean("isUpload", false);
                            }

                            public void onSuccess(ApiModel response) {
                                sharePreferenceUtil.putBoolean("isUpload", true);
                            }
                        });
            }

        }
    }
    /**
     * The dialog and its content view are built fresh on every tap of the date label, so no picker
     * state survives between openings except the fields of this fragment.
     */
    private void showDatePicker(){
        View dialogContent = LayoutInflater.from(getHostContext()).inflate(R.layout.dialog_select_date,null);
        DatePicker picker = (DatePicker) dialogContent.findViewById(R.id.bottom_datepicker);
        TextView beginView = (TextView) dialogContent.findViewById(R.id.begin);
        TextView endView = (TextView) dialogContent.findViewById(R.id.end);
        // With a preset range, such as selectType 2, both fields show the picker's current date;
        // only a custom range (4) shows the stored timestamps again through formatTimestamp.
        if (selectType != 4){
            Calendar calendar = picker.getCalendar();
            String theDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(calendar.getTimeInMillis()));
            beginView.setText(theDate);
            endView.setText(theDate);
        }else{
            beginView.setText(DateUtils.formatTimestamp(beginDate));
            endView.setText(DateUtils.formatTimestamp(endDate));
        }
        View lin1 = dialogContent.findViewById(R.id.lin1);
        View lin2 = dialogContent.findViewById(R.id.lin2);
        beginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pickingTarget is a fragment field, so the field chosen last stays the picker's
                // target when the dialog is opened again; the chosen field turns blue, the other
                // grey.
                pickingTarget = 1;
                beginView.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_blue));
                endView.setTextColor(ContextCompat.getColor(getActivity(), R.color.three));
                lin1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.common_blue));
                lin2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.common_line));
            }
        });
        endView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickingTarget = 2;
                endView.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_blue));
                beginView.setTextColor(ContextCompat.getColor(getActivity(), R.color.three));
                lin2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.common_blue));
                lin1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.common_line));
            }
        });
        picker
                .setmChangedLisenter(new ClickCallback() {

                    @Override
                    public void onClick() {
                        // Each picker change is written as yyyy-MM-dd into whichever field
                        // pickingTarget names, so those text fields hold the only record of the
                        // choice.
                        if (pickingTarget == 1) {
                            Calendar calendar = picker.getCalendar();
                            String theDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(calendar.getTimeInMillis()));
                            beginView.setText(theDate);
                        } else if (pickingTarget == 2) {
                            Calendar calendar = picker.getCalendar();
                            String theDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(calendar.getTimeInMillis()));
                            endView.setText(theDate);
                        }
                    }
                });
        datePickerDialog = new SelectDateDialog.SelectDateDialogBuilder();
        // The dialog is told the current selectType along with the content view.
        datePickerDialog.setViewAndSelectedType(dialogContent,selectType);
        datePickerDialog.setPositiveButton("确定", new SelectDateDialog.ActionListener() {
            @Override
            public void onAction() {
                selectDateView.setText("时间");
                selectType = 4;
                // Confirming switches to a custom range: the start is the begin text parsed as a
                // day timestamp, and endDate's final value is the day end of the end text, so the
                // last chosen day is covered in full.
                beginDate = String.valueOf(DateUtils.toTimestamp(beginView.getText().toString(),"yyyy-MM-dd"));
                endDate = String.valueOf(DateUtils.addDays(DateUtils.toTimestamp(endView.getText().toString(),"yyyy-MM-dd"),1));
                endDate = String.valueOf(DateUtils.getDayEnd(DateUtils.toTimestamp(endView.getText().toString(),"yyyy-MM-dd")));
                presenter.loadBriefings(beginDate,endDate);
            }
        });
        // Cancel leaves the range, label and selectType as they were.
        datePickerDialog.setNegativeButton("取消", new SelectDateDialog.ActionListener() {
            @Override
            public void onAction() {

            }
        });
        datePickerDialog.setTodayListener(new SelectDateDialog.ActionListener() {
            @Override
            public void onAction() {
                // Each preset sets selectType, the label and both range bounds, then reloads at
                // once, so the list follows the choice without a pull-to-refresh.
                selectType = 1;
                selectDateView.setText("本日");
                beginDate = String.valueOf(DateUtils.toTimestamp(DateUtils.getTodayStart(),"yyyy-MM-dd HH:mm:ss"));
                endDate = String.valueOf(DateUtils.toTimestamp(DateUtils.getTodayEnd(),"yyyy-MM-dd HH:mm:ss"));
                presenter.loadBriefings(beginDate,endDate);
            }
        });
        datePickerDialog.setWeekListener(new SelectDateDialog.ActionListener() {
            @Override
            public void onAction() {
                selectType = 2;
                selectDateView.setText("本周");
                beginDate = String.valueOf(DateUtils.toTimestamp(DateUtils.getWeekStart(),"yyyy-MM-dd HH:mm:ss"));
                endDate = String.valueOf(DateUtils.toTimestamp(DateUtils.getWeekEnd(),"yyyy-MM-dd HH:mm:ss"));
                presenter.loadBriefings(beginDate,endDate);
            }
        });
        datePickerDialog.setMonthListener(new SelectDateDialog.ActionListener() {
            @Override
            public void onAction() {
                selectType = 3;
                selectDateView.setText("本月");
                beginDate = String.valueOf(DateUtils.toTimestamp(DateUtils.getMonthStart(),"yyyy-MM-dd HH:mm:ss"));
                endDate = String.valueOf(DateUtils.toTimestamp(DateUtils.getMonthEnd(),"yyyy-MM-dd HH:mm:ss"));
                presenter.loadBriefings(beginDate,endDate);
            }
        });
        // Shown under the DATEPICKER tag on this fragment's own fragment manager.
        datePickerDialog.build().show(getFragmentManager(), "DATEPICKER");
    }
    @Override
    protected void initListeners() {
    }
    /**
     * The value here must stay consistent with the week range that onLazyInitView sets first.
     * Values are 1 today, 2 week, 3 month, 4 custom.
     */
    private int selectType = 2;
    /**
     * Which dialog field picker changes go to: 1 is the begin field, 2 the end field.
     */
    private int pickingTarget = 1;
    /**
     * Timestamp strings built with String.valueOf; they stay null until onLazyInitView sets the
     * week range.
     */
    private String beginDate;
    private String endDate;

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Reloads with whatever range was chosen last; the refresh layout argument is not used.
        presenter.loadBriefings(beginDate,endDate);
    }


    @Override
    public void showBriefings(List<JobBriefingBean> list) {
        // Refreshing is ended on success and in showError alike, so the spinner stops whatever the
        // outcome.
        refreshLayout.finishRefresh(true);
        adapter.setNewData(list);

    }

    @Override
    public void showError(String msg) {
        refreshLayout.finishRefresh(true);
        ToastUtils.show(context,msg);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.select_date:
                showDatePicker();
                break;

        }
    }

    @Override
    public void showConsts(ConstsBean bean) {
        // Stores the constants as JSON under commonConstants in the spName preferences, the same
        // file that holds the upload flag.
        SpUtils gsp = new SpUtils(getHostContext(),"spName");
        gsp.putString("commonConstants",new Gson().toJson(bean));
    }
}
