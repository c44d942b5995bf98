/*
 * Receives a list of JobBriefingBean entries and, through a separate call, one ConstsBean, plus an
 * error string.
 */
package com.uf.training.callback;

import com.uf.beanlibrary.common.ConstsBean;
import com.uf.beanlibrary.jobs.JobBriefingBean;

import java.util.List;

public interface JobBriefingListCallback {

    void showBriefings(List<JobBriefingBean> jobBriefingBeans);

    void showConsts(ConstsBean constsBean);

    void showError(String error);
}
