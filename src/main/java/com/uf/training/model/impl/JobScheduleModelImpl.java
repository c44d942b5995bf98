/*
 * Loads the job schedules for the id passed as detpId and hands them to the schedule view. The
 * request runs on the IO scheduler and its reply is observed on the main thread. The subscription
 * ends when JobScheduleFragment reaches DESTROY, so no view method is called after that.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.jobs.JobScheduleBean;
import com.uf.training.fragments.JobScheduleFragment;
import com.uf.training.model.JobSchedulePresenter;
import com.uf.training.presenter.JobScheduleView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JobScheduleModelImpl implements JobSchedulePresenter
{
    /**
     * Held only to bind the request to this fragment's lifecycle.
     */
    private JobScheduleFragment lifecycle;
    private JobScheduleView view;

    public JobScheduleModelImpl(JobScheduleFragment lifecycle, JobScheduleView view)
    {
        this.lifecycle = lifecycle;
        this.view = view;
    }

    /**
     * detpId is passed through unchanged as the argument after the token. The list in the reply's
     * data goes straight to showSchedules with no filtering or sorting.
     */
    @Override
    public void loadJobSchedules(String detpId)
    {
        ApiManager.getInstance().getProxyApiService().getJobSchedules(UserRoleUtils.getToken(), detpId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<ApiModel<List<JobScheduleBean>>>()
                {
                    @Override
                    public void onNext(ApiModel<List<JobScheduleBean>> o)
                    {
                        onSuccess(o);
                    }

                    public void onSuccess(ApiModel<List<JobScheduleBean>> model)
                    {
                        view.showSchedules(model.getData());
                    }

                    @Override
                    protected void onApiError(ApiException e)
                    {
                        // Errors go to showMessage with the display message.
                        view.showMessage(e.getDisplayMessage());
                    }
                });
    }
}
