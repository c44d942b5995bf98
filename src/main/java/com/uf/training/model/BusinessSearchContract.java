package com.uf.training.model;

/**
 * Loads one page of opportunities by the list filters.
 */
public interface BusinessSearchContract {

    /**
     * All nine parameters are Strings, so swapped arguments still compile. Keep call sites in this
     * order.
     */
    void searchBusinesses(String processId, String stageId, String orderType, String managerUser, String intentions, String customerId, String customerName, String page, String size);
}
