/*
 * Receives a list of JobScheduleBean entries, and an error string through its own method.
 */
package com.uf.training.callback;

import com.uf.beanlibrary.jobs.JobScheduleBean;

import java.util.List;

public interface JobScheduleCallback {

    void showSchedules(List<JobScheduleBean> jobScheduleBeans);

    void showError(String error);
}
