package com.uf.training.model;

/**
 * Loads one opportunity and the contacts of its customer.
 */
public interface BusinessDetailContract {

    void loadBusinessDetail(String opptyId);

    /**
     * The fragment passes the customer id of the opportunity it loaded.
     */
    void loadLinkMen(String customerId);
}
