package com.uf.training.model;

/**
 * Loads a customer's growth records.
 */
public interface GrowthRecordContract {

    /**
     * Takes only the customer id, with no paging arguments.
     */
    void loadGrowthRecords(String customerId);
}
