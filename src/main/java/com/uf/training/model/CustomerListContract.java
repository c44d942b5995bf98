package com.uf.training.model;

/**
 * Searches customers, opportunities, visits and contracts by name, one page at a time.
 */
public interface CustomerListContract {

    /**
     * All four searches share one shape: a name filter, then page and size as Strings.
     */
    void loadCustomers(String name, String page, String size);

    void loadBusinesses(String name, String page, String size);

    void loadVisits(String name, String page, String size);

    void loadContracts(String name, String page, String size);
}
