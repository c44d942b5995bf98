package com.uf.training.model;

/**
 * Loads one page of a customer's opportunities.
 */
public interface BusinessListContract {

    /**
     * page and size are Strings, not numbers, so callers have to format them.
     */
    void loadBusinesses(String customerId, String page, String size);
}
