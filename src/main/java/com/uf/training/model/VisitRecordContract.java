package com.uf.training.model;

import java.util.HashMap;

/**
 * Loads one page of a customer's visits.
 */
public interface VisitRecordContract {

    /**
     * The filters and paging go in one map, not as separate parameters.
     */
    void loadVisitRecords(HashMap<String, Object> map);
}
