package com.uf.training.model;

/**
 * Loads one customer and hands it to another manager.
 */
public interface CustomerDetailModel {

    void loadCustomerDetail(String customerId);

    /**
     * The manager id comes first and the customer id second, unlike loadCustomerDetail.
     */
    void updateCustomer(String managerUserId, String customerId);
}
