package com.uf.training.model;

/**
 * Loads one page of visits by the list filters.
 */
public interface VisitListContract {

    /**
     * All ten filters are strings in this fixed order, including page and size.
     */
    void loadVisits(String managerUser, String status, String planBeginDate, String planEndDate, String opptyId, String customerId, String customerName, String orderType, String page, String size);
}
