/*
 * Forwards schedule loads for a user id to a schedule model. The schedules and messages handed
 * back are passed to the callback, with messages shown as errors.
 */
package com.uf.training.presenter.impl;

import com.uf.beanlibrary.jobs.JobScheduleBean;
import com.uf.training.fragments.JobScheduleFragment;
import com.uf.training.model.impl.JobScheduleModelImpl;
import com.uf.training.presenter.JobScheduleView;
import com.uf.training.callback.JobScheduleCallback;

import java.util.List;

public class SchedulePresenter implements JobScheduleView {
    private com.uf.training.model.JobSchedulePresenter model;
    private JobScheduleCallback view;

    public SchedulePresenter(JobScheduleFragment host, JobScheduleCallback view) {
        // The model gets the fragment and this presenter before the callback is stored.
        model = new JobScheduleModelImpl(host, this);
        this.view = view;
    }

    /**
     * Starts a schedule load for the given user.
     */
    @Override
    public void loadSchedules(String userId) {
        model.loadJobSchedules(userId);
    }

    @Override
    public void showSchedules(List<JobScheduleBean> list) {
        // The list reaches the callback unchanged, with no filtering or copying here.
        view.showSchedules(list);
    }

    @Override
    public void showMessage(String msg) {
        view.showError(msg);
    }
}
