package com.uf.training.model;

/**
 * Loads one visit and the contacts of its customer.
 */
public interface VisitDetailContract {

    void loadVisitDetail(String visitId);

    /**
     * Takes the customer id, not the visit id given above.
     */
    void loadLinkMen(String customerId);
}
