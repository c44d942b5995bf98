package com.uf.training.model;

import java.util.HashMap;

/**
 * Loads one page of a customer's contracts.
 */
public interface ContractListContract {

    /**
     * Unlike the other list loads, filters and paging arrive together in one map keyed by name.
     */
    void loadContracts(HashMap<String, Object> map);
}
