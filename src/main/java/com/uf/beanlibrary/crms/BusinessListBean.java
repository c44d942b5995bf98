/*
 * One row of the opportunity list, with its id, name, process and stage names, customer, manager
 * and creation date.
 */
package com.uf.beanlibrary.crms;

public class BusinessListBean {

    private String opptyId;
    private String name;
    private String processName;
    private String stageName;
    private String customerName;
    private String managerName;
    /**
     * The date is kept as raw text. DateUtils.convertDate can read either a seconds timestamp or
     * one of its known patterns.
     */
    private String createDate;

    public String getOpptyId() {
        return opptyId;
    }

    public String getName() {
        return name;
    }

    public String getProcessName() {
        return processName;
    }

    public String getStageName() {
        return stageName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getManagerName() {
        return managerName;
    }

    public String getCreateDate() {
        return createDate;
    }
}
