/*
 * Loads the detail of one job briefing for the briefing-detail screen. loadJobBriefingDetail
 * passes the token and its five arguments to getReportInfo in the order received. The request runs
 * on the IO scheduler, the reply is handled on the main thread, and the subscription is dropped
 * when the fragment is destroyed. The single detail object in the reply goes to
 * showBriefingDetail, and an API error goes to showMessage as display text.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.jobs.JobBriefingDetailBean;
import com.uf.training.fragments.JobBriefDetailFragment;
import com.uf.training.model.JobBriefingDetailPresenter;
import com.uf.training.presenter.JobBriefingDetailView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JobBriefingDetailModelImpl implements JobBriefingDetailPresenter
{
    private JobBriefDetailFragment lifecycle;
    private JobBriefingDetailView view;

    public JobBriefingDetailModelImpl(JobBriefDetailFragment lifecycle, JobBriefingDetailView view)
    {
        this.lifecycle = lifecycle;
        this.view = view;
    }

    /**
     * The arguments are positional after the token, so reportType, reportId, beginDate, endDate
     * and groupId must stay in this order to match getReportInfo. The dates are passed as strings
     * with no parsing or checking here.
     */
    @Override
    public void loadJobBriefingDetail(int reportType, String reportId, String beginDate, String endDate, String groupId)
    {
        ApiManager.getInstance().getProxyApiService().getReportInfo(UserRoleUtils.getToken(),
                reportType, reportId, beginDate, endDate, groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<ApiModel<JobBriefingDetailBean>>()
                {
                    @Override
                    public void onNext(ApiModel<JobBriefingDetailBean> o)
                    {
                        onSuccess(o);
                    }

                    public void onSuccess(ApiModel<JobBriefingDetailBean> model)
                    {
                        view.showBriefingDetail(model.getData());
                    }

                    @Override
                    protected void onApiError(ApiException e)
                    {
                        view.showMessage(e.getDisplayMessage());
                    }
                });
    }
}
