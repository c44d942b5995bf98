/*
 * Holds the full detail of one customer. This covers personal and identity fields, address fields,
 * school, source, type, the assigned manager, and visit and creation info. It also holds five
 * nested objects for the default contact, latest growth record, recent opportunity, latest visit
 * and a contract. Three of the nested classes only extend beans from the list screens, so their
 * fields follow those classes. Every nested type implements Serializable, which is needed for Java
 * serialization of the whole customer to succeed.
 */
package com.uf.beanlibrary.crms;

import java.io.Serializable;

public class CustomerDetailBean implements Serializable {

    private String customerId;
    private String name;
    private String pic;
    private String sex;
    private String birthDay;
    private String cardType;
    private String cardNo;
    /**
     * pname, cname and dname are three separate strings kept next to address.
     */
    private String pname;
    private String cname;
    private String dname;
    private String address;
    private String school;
    private String source;
    private String customerType;
    private String managerName;
    /**
     * The manager appears both as a display name and as a user id, like ManagerListBean's
     * managerUserId.
     */
    private String managerUserId;
    /**
     * This is the only int field here; every other scalar field is a String.
     */
    private int isChangeManager;
    private String recentVisitDate;
    private String createDate;
    private String createUserName;
    /**
     * ContactBean extends AllLinkManBean, so this contact has that class's fields, including
     * isDefault.
     */
    private ContactBean contact;
    /**
     * GrowthRecordBean extends AllGrowthRecordsBean and carries exactly that class's fields.
     */
    private GrowthRecordBean growthRecord;
    private RecentOpptyBean recentOppty;
    private VisitBean visit;
    private ContractBean contract;

    public String getCustomerId() {
        return customerId;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getPname() {
        return pname;
    }

    public String getCname() {
        return cname;
    }

    public String getDname() {
        return dname;
    }

    public String getAddress() {
        return address;
    }

    public String getSchool() {
        return school;
    }

    public String getSource() {
        return source;
    }

    public String getCustomerType() {
        return customerType;
    }

    public String getManagerName() {
        return managerName;
    }

    public String getManagerUserId() {
        return managerUserId;
    }

    public int getIsChangeManager() {
        return isChangeManager;
    }

    public String getRecentVisitDate() {
        return recentVisitDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public ContactBean getContact() {
        return contact;
    }

    public GrowthRecordBean getGrowthRecord() {
        return growthRecord;
    }

    public RecentOpptyBean getRecentOppty() {
        return recentOppty;
    }

    public VisitBean getVisit() {
        return visit;
    }

    public ContractBean getContract() {
        return contract;
    }

    /** The customer's default contact, as the contact list gives it. */
    public static class ContactBean extends AllLinkManBean {
    }

    /** The latest growth record, as the record list gives it. */
    public static class GrowthRecordBean extends AllGrowthRecordsBean {
    }

    /**
     * A short form of an opportunity: its id, name, and process and stage names.
     */
    public static class RecentOpptyBean implements Serializable {

        private String opptyId;
        private String name;
        private String processName;
        private String stageName;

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
    }

    /** The latest visit, as an opportunity's detail gives it. */
    public static class VisitBean extends BusinessListDetailBean.VisitBean {
    }

    /**
     * A short form of a contract: product, site, fee and sign date. It is its own class, separate
     * from ContractListDetailBean.
     */
    public static class ContractBean implements Serializable {

        private String contractId;
        private String productName;
        private String siteName;
        private String fee;
        private String signDate;

        public String getContractId() {
            return contractId;
        }

        public String getProductName() {
            return productName;
        }

        public String getSiteName() {
            return siteName;
        }

        public String getFee() {
            return fee;
        }

        public String getSignDate() {
            return signDate;
        }
    }
}
