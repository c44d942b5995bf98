package com.uf.training.model;

/**
 * Loads the detail of one briefing.
 */
public interface JobBriefingDetailPresenter {

    /**
     * reportType is the only int parameter. The ids and dates are passed as Strings.
     */
    void loadJobBriefingDetail(int reportType, String reportId, String beginDate, String endDate, String groupId);
}
