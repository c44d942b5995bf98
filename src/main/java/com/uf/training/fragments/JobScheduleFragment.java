/*
 * Shows the job schedule list for one manager ID, loaded through SchedulePresenter, which reports
 * back into showSchedules or showError. managerId starts as the logged-in user's ID and is
 * replaced when a StringPair event arrives. Pull-to-refresh, SiteRefreshEvent and the first lazy
 * init all reload with whatever managerId holds at that moment. Loading only happens for roles 1
 * and 2; any other role gets a toast and the page-level empty view. Tapping a row opens the visit
 * detail and tapping the manager label opens the manager picker, both on the grandparent fragment.
 */
package com.uf.training.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.form.util.DividerItemDecoration;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.jobs.JobScheduleBean;
import com.uf.training.R;
import com.uf.training.adapters.JobScheduleAdapter;
import com.uf.training.callback.JobScheduleCallback;
import com.uf.training.event.SiteRefreshEvent;
import com.uf.training.event.StringPair;
import com.uf.training.presenter.JobScheduleView;
import com.uf.training.presenter.impl.SchedulePresenter;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements OnRefreshListener so the pull gesture and the code paths below share onRefresh, and
 * JobScheduleCallback so the presenter can deliver results here.
 */
public class JobScheduleFragment extends BaseFragment implements View.OnClickListener,com.scwang.smart.refresh.layout.listener.OnRefreshListener,JobScheduleCallback{

    private RecyclerView recyclerView;

    private JobScheduleView presenter;
    private SmartRefreshLayout refreshLayout;

    private JobScheduleAdapter adapter;

    private TextView managerSelectText;
    private TextView planDateText;

    public static JobScheduleFragment newInstance() {
        JobScheduleFragment f = new JobScheduleFragment();
        return f;
    }
    private LinearLayout emptyView;
    //销售经理或销售经理助理的id
    private String managerId;

    @Override
    protected void initData() {
        // The fragment is passed as both constructor arguments; load results come back through
        // showSchedules and showError.
        presenter = new SchedulePresenter(this, this);
        // Until a manager is picked, schedules are loaded for the current user's own ID.
        managerId=UserRoleUtils.getUserId();
    }


    @Override
    protected void onTitleBarReady() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_job_schedule;
    }

    @Override
    protected void initView() {
        // This view covers the role-not-permitted case set in onLazyInitView; the empty-list case
        // uses the adapter's own empty view in showSchedules.
        emptyView = (LinearLayout)findView(R.id.empty);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);


        managerSelectText = (TextView) findView(R.id.select_manager);
        managerSelectText.setOnClickListener(JobScheduleFragment.this);
        planDateText=(TextView)findView(R.id.plan_date);

        recyclerView = (RecyclerView) findView(R.id.schedule_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new JobScheduleAdapter(getContext(), R.layout.item_job_schedule);

        //设置分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,R.drawable.divider_bg,20));
        recyclerView.setAdapter(adapter);

        // Binding lets adapter.setEmptyView(layoutId) in showSchedules inflate against this
        // RecyclerView.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
              // position indexes the adapter data directly, since no header is added to this
              // adapter.
              String visitId = adapter.getData().get(position).getVisitId();
                Bundle bundle = new Bundle();
                // The detail screen is started on the grandparent, so this fragment must sit two
                // levels below a SupportFragment for the cast to hold.
                bundle.putString("visitId",visitId);
                ((SupportFragment) getParentFragment().getParentFragment()).start(VisitDetailFragment.newInstance(bundle));


            }
        });
    }

    @Override
    protected void initListeners() {
        // StringPair carries the chosen manager's ID first and display name second; it is observed
        // on the main thread because the handler touches views, and is dropped on DESTROY.
        RxBus.getInstance().toObservable(StringPair.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<StringPair>() {
                    @Override
                    protected void onEvent(StringPair stringPair) {
                        // managerId is stored before loading, so later pull-to-refresh and the
                        // picker both use the newly chosen manager.
                        managerId=stringPair.getFirst();
                        presenter.loadSchedules(stringPair.getFirst());
                        managerSelectText.setText(stringPair.getSecond());
                    }
                });
        // A SiteRefreshEvent reloads through the same path as a manual pull, using the current
        // managerId, for roles 1 and 2 only, as in onLazyInitView.
        RxBus.getInstance().toObservable(SiteRefreshEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<SiteRefreshEvent>() {
                    @Override
                    protected void onEvent(SiteRefreshEvent siteRefreshEvent) {
                        if (UserRoleUtils.getRole() == 1 || UserRoleUtils.getRole() == 2) {
                            onRefresh(refreshLayout);
                        }
                    }
                });

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Roles 1 and 2 may load schedules; every other role falls to the default branch.
        switch (UserRoleUtils.getRole()){
            case 1:
            case 2:
                // The refresh listener is attached only for allowed roles, so other roles cannot
                // trigger a load by pulling.
                refreshLayout.setOnRefreshListener(this);
                onRefresh(refreshLayout);
                emptyView.setVisibility(View.GONE);
                break;
            default:
                ToastUtils.show(context,"您无法进行该操作");
                emptyView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
        // The layout argument is ignored; every caller reloads with the current managerId.
        presenter.loadSchedules(managerId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_manager:
                Bundle bundle = new Bundle();
                // The picker receives the manager currently shown.
                bundle.putString("managerId",managerId);
                ((SupportFragment) getParentFragment().getParentFragment()).start(TransferManagerFragment.newInstance(bundle));
                break;
        }
    }

    @Override
    public void showSchedules(List<JobScheduleBean> jobScheduleBeans) {
        // Ends the refresh spinner for both pulled and programmatic refreshes.
        refreshLayout.finishRefresh(true);
        // Role 1 hides the manager selector and role 2 shows it; other roles leave its visibility
        // unchanged.
        if(UserRoleUtils.getRole()== 1){
            managerSelectText.setVisibility(View.GONE);
        }else if(UserRoleUtils.getRole()==2){
            managerSelectText.setVisibility(View.VISIBLE);
        }
        // The plan date comes from the first item only. For example, with three items the header
        // shows the first item's getPlanDate().
        if(jobScheduleBeans!=null&&jobScheduleBeans.size()>0) {
            planDateText.setText(jobScheduleBeans.get(0).getPlanDate());
        }else{
            planDateText.setText("");
            // The empty layout is set only on a null or empty result, before the new data replaces
            // the list.
            adapter.setEmptyView(R.layout.item_empty_view);
        }
        adapter.setNewData(jobScheduleBeans);
    }

    @Override
    public void showError(String s) {
        // On error the spinner stops and the previous list stays on screen.
        refreshLayout.finishRefresh(true);
        ToastUtils.show(context,s);
    }
}
