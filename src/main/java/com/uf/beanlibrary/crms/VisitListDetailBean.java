/*
 * Holds the full record of one visit: the summary fields plus an id beside each linked name,
 * finish and creation data, and two int flags. It repeats the summary bean's fields rather than
 * extending it, so a change to one type is not seen in the other. Nothing in it sets a field, so
 * values arrive only by reflection or deserialization. Unset strings read as null and unset flags
 * as 0.
 */
package com.uf.beanlibrary.crms;

import java.io.Serializable;

/**
 * Serializable, and every field is a String or int, so an instance serializes without custom
 * handling.
 */
public class VisitListDetailBean implements Serializable {

    private String visitId;
    private String topic;
    private String status;
    private String planDate;
    private String finishedDate;
    private String customerId;
    private String customerName;
    private String contactId;
    private String contactName;
    private String opptyId;
    private String opptyName;
    private String processId;
    private String processName;
    private String stageId;
    private String stageName;
    private String managerUserId;
    private String managerUserName;
    private String remark;
    private String createDate;
    private String createUserName;
    /**
     * Kept as an int, not a boolean; when absent from the input it stays 0, as does the flag
     * below.
     */
    private int isCanFinish;
    private int isAdvance;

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

    public String getFinishedDate() {
        return finishedDate;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getContactId() {
        return contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public String getOpptyId() {
        return opptyId;
    }

    public String getOpptyName() {
        return opptyName;
    }

    public String getProcessId() {
        return processId;
    }

    public String getProcessName() {
        return processName;
    }

    public String getStageId() {
        return stageId;
    }

    public String getStageName() {
        return stageName;
    }

    public String getManagerUserId() {
        return managerUserId;
    }

    public String getManagerUserName() {
        return managerUserName;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public int getIsCanFinish() {
        return isCanFinish;
    }

    public int getIsAdvance() {
        return isAdvance;
    }
}
