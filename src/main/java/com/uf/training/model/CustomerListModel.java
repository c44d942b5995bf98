package com.uf.training.model;

/**
 * Loads every customer for the pick-one list.
 */
public interface CustomerListModel {

    /**
     * Takes no filter or paging parameters, unlike the paged loads in this package.
     */
    void loadCustomers();
}
