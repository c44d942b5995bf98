package com.uf.training.model;

/**
 * Loads the briefings of a date range and the common constants.
 */
public interface JobBriefingModel {

    /**
     * Dates are passed as Strings, so callers decide their format.
     */
    void loadJobBriefings(String beginDate, String endDate);

    void loadConsts();
}
