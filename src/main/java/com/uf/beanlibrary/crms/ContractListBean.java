/*
 * One row of the contract list, with its id, status, product, customer, manager name and sign
 * date, all as strings.
 */
package com.uf.beanlibrary.crms;

public class ContractListBean {

    private String contractId;
    /**
     * The status is free text, not an enum, so any value the data holds is kept as-is.
     */
    private String status;
    private String productName;
    private String customerName;
    private String managerUserName;
    private String signDate;

    public String getContractId() {
        return contractId;
    }

    public String getStatus() {
        return status;
    }

    public String getProductName() {
        return productName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getManagerUserName() {
        return managerUserName;
    }

    public String getSignDate() {
        return signDate;
    }
}
