/*
 * Fetches data for the job-briefing list screen through two independent requests: one for the
 * briefings in a date range and one for a constants object. Each runs on the IO scheduler, reports
 * on the main thread, and is cut off when the bound fragment is destroyed. Briefings go to
 * showBriefings and constants go to showConsts. The two calls share no state, so either reply can
 * arrive first and the view must not rely on an order.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.common.ConstsBean;
import com.uf.beanlibrary.jobs.JobBriefingBean;
import com.uf.training.fragments.JobBriefingFragment;
import com.uf.training.model.JobBriefingModel;
import com.uf.training.presenter.JobBriefingView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JobBriefingModelImpl implements JobBriefingModel
{
    /**
     * Supplies bindUntilEvent for both requests.
     */
    private JobBriefingFragment lifecycle;
    private JobBriefingView view;

    public JobBriefingModelImpl(JobBriefingFragment lifecycle, JobBriefingView view)
    {
        this.lifecycle = lifecycle;
        this.view = view;
    }

    /**
     * beginDate and endDate are sent as given after the token, with no check that begin comes
     * before end. A failure is shown to the user through showMessage.
     */
    @Override
    public void loadJobBriefings(String beginDate, String endDate)
    {
        ApiManager.getInstance().getProxyApiService().getReports(UserRoleUtils.getToken(),
                beginDate, endDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<ApiModel<List<JobBriefingBean>>>()
                {
                    @Override
                    public void onNext(ApiModel<List<JobBriefingBean>> o)
                    {
                        onSuccess(o);
                    }

                    public void onSuccess(ApiModel<List<JobBriefingBean>> model)
                    {
                        view.showBriefings(model.getData());
                    }

                    @Override
                    protected void onApiError(ApiException e)
                    {
                        view.showMessage(e.getDisplayMessage());
                    }
                });
    }

    /**
     * getConsts takes no arguments, so no session token is sent with this request.
     */
    @Override
    public void loadConsts()
    {
        ApiManager.getInstance().getProxyApiService().getConsts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<ApiModel<ConstsBean>>()
                {
                    @Override
                    public void onNext(ApiModel<ConstsBean> o)
                    {
                        onSuccess(o);
                    }

                    public void onSuccess(ApiModel<ConstsBean> model)
                    {
                        view.showConsts(model.getData());
                    }

                    @Override
                    protected void onApiError(ApiException e)
                    {
                        e.getCode();
                    }
                });
    }
}
