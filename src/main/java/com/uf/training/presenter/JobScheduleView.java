/*
 * Declares the job schedule contract: load schedules for one user id, then show the list.
 */
package com.uf.training.presenter;

import com.uf.beanlibrary.jobs.JobScheduleBean;

import java.util.List;

public interface JobScheduleView {
    void showSchedules(List<JobScheduleBean>beanList);

    void showMessage(String msg);

    void loadSchedules(String userId);
}
