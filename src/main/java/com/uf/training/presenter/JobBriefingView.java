/*
 * Declares the job briefing list contract: constants and briefings are loaded and shown
 * separately, and briefings are requested for begin and end date strings.
 */
package com.uf.training.presenter;

import com.uf.beanlibrary.common.ConstsBean;
import com.uf.beanlibrary.jobs.JobBriefingBean;

import java.util.List;

public interface JobBriefingView {
    void showConsts(ConstsBean constsBean);

    void showBriefings(List<JobBriefingBean> broadCasts);

    void showMessage(String msg);

    void loadConstants();

    void loadBriefings(String beginDate, String endDate);
}
