/*
 * Connects a job briefing fragment with its list callback. Load requests go to a
 * JobBriefingModelImpl that is built with this presenter. The show methods pass briefings,
 * constants and messages on to the callback. The presenter keeps no data of its own besides these
 * two references.
 */
package com.uf.training.presenter.impl;

import com.uf.beanlibrary.common.ConstsBean;
import com.uf.beanlibrary.jobs.JobBriefingBean;
import com.uf.training.fragments.JobBriefingFragment;
import com.uf.training.model.JobBriefingModel;
import com.uf.training.model.impl.JobBriefingModelImpl;
import com.uf.training.presenter.JobBriefingView;
import com.uf.training.callback.JobBriefingListCallback;

import java.util.List;

public class BriefingPresenter implements JobBriefingView {
    private JobBriefingListCallback view;
    private JobBriefingModel model;

    public BriefingPresenter(JobBriefingFragment jobBriefingFragment, JobBriefingListCallback view) {
        this.view = view;
        // The model gets this presenter, not the callback, as its partner, so what it reports
        // passes through the show methods below.
        model = new JobBriefingModelImpl(jobBriefingFragment, this);
    }

    /**
     * Starts a load for the given range. The results arrive later in
     * showBriefings.
     */
    @Override
    public void loadBriefings(String beginDate, String endDate) {
        model.loadJobBriefings(beginDate, endDate);
    }

    @Override
    public void showBriefings(List<JobBriefingBean> list) {
        view.showBriefings(list);
    }

    @Override
    public void showMessage(String str) {
        // Every message is shown through the callback's error channel, whatever its content.
        view.showError(str);
    }

    @Override
    public void loadConstants() {
        // This is the same model that loads briefings, and it is also used to fetch constants.
        model.loadConsts();
    }

    @Override
    public void showConsts(ConstsBean bean) {
        view.showConsts(bean);
    }
}
