package com.uf.training.model;

/**
 * Loads one page of contracts by the list filters.
 */
public interface ContractSubmitContract {

    /**
     * All ten parameters are Strings, so the compiler does not check their order at call sites.
     */
    void loadContracts(String status, String managerUser, String signBeginDate, String signEndDate, String productType, String customerId, String customerName, String orderType, String page, String size);
}
