/*
 * Holds one visit summary as eight private strings read through getters. With no constructor or
 * setters, the fields can be filled only by reflection, and any left unset read as null.
 * JobScheduleBean extends it without adding anything.
 */
package com.uf.beanlibrary.crms;

public class VisitListBean {

    private String visitId;
    private String topic;
    private String status;
    private String planDate;
    private String customerName;
    private String contactName;
    private String managerUserName;
    private String remark;

    public String getVisitId() {
        return visitId;
    }

    public String getTopic() {
        return topic;
    }

    public String getStatus() {
        return status;
    }

    public String getPlanDate() {
        return planDate;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getContactName() {
        return contactName;
    }

    public String getManagerUserName() {
        return managerUserName;
    }

    public String getRemark() {
        return remark;
    }
}
