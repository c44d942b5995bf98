package com.uf.training.model;

/**
 * Loads a user's schedule.
 */
public interface JobSchedulePresenter {

    /**
     * Takes only a user id, with no date range.
     */
    void loadJobSchedules(String userId);
}
