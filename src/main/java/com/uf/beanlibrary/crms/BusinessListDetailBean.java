/*
 * Holds the full detail of one sales opportunity. It has ids and names for the customer and site,
 * the manager name, intentions, a remark, an advance flag and creation info. Two nested objects
 * hold the latest stage advance and a visit. The outer class and both nested classes implement
 * Serializable, which Java serialization of the whole object requires of every field type it
 * reaches.
 */
package com.uf.beanlibrary.crms;

import java.io.Serializable;

public class BusinessListDetailBean implements Serializable {

    private String opptyId;
    private String name;
    /**
     * The customer appears both as an id and as a display name; the same pairing holds for the
     * site below.
     */
    private String customerId;
    private String customerName;
    private String managerName;
    private String siteId;
    private String siteName;
    private String intentions;
    private String remark;
    /**
     * isAdvance is a string flag, not a boolean.
     */
    private String isAdvance;
    private String createDate;
    private String createUserName;
    /**
     * These two nested objects are held by reference, and their getters return those same
     * instances.
     */
    private StageAdvanceBean stageAdvance;
    private VisitBean visit;

    public String getOpptyId() {
        return opptyId;
    }

    public String getName() {
        return name;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getManagerName() {
        return managerName;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getIntentions() {
        return intentions;
    }

    public String getRemark() {
        return remark;
    }

    public String getIsAdvance() {
        return isAdvance;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public StageAdvanceBean getStageAdvance() {
        return stageAdvance;
    }

    public VisitBean getVisit() {
        return visit;
    }

    /**
     * A stage advance: the process (id and name), the stage name reached, its date and a remark.
     */
    public static class StageAdvanceBean implements Serializable {

        private String processId;
        private String processName;
        private String stageName;
        private String advanceDate;
        private String remark;

        public String getProcessId() {
            return processId;
        }

        public String getProcessName() {
            return processName;
        }

        public String getStageName() {
            return stageName;
        }

        public String getAdvanceDate() {
            return advanceDate;
        }

        public String getRemark() {
            return remark;
        }
    }

    /**
     * A visit with its id, topic, contact name, planned date and remark.
     * CustomerDetailBean.VisitBean extends this class, so any field added here also appears in
     * that bean.
     */
    public static class VisitBean implements Serializable {

        private String visitId;
        private String topic;
        private String contactName;
        private String planDate;
        private String remark;

        public String getVisitId() {
            return visitId;
        }

        public String getTopic() {
            return topic;
        }

        public String getContactName() {
            return contactName;
        }

        public String getPlanDate() {
            return planDate;
        }

        public String getRemark() {
            return remark;
        }
    }
}
