/*
 * Declares the job briefing detail contract; restoreState takes an Android Bundle, and reload
 * takes begin and end dates as strings.
 */
package com.uf.training.presenter;

import android.os.Bundle;

import com.uf.beanlibrary.jobs.JobBriefingDetailBean;

public interface JobBriefingDetailView {
    void restoreState(Bundle savedInstanceState);

    void showBriefingDetail(JobBriefingDetailBean bean);

    void showMessage(String msg);

    void reload(String beginDate, String endDate);
}
