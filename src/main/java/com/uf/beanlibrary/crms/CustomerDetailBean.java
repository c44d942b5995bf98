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
    private String pname;
    private String cname;
    private String dname;
    private String address;
    private String school;
    private String source;
    private String customerType;
    private String managerName;
    private String managerUserId;
    private int isChangeManager;
    private String recentVisitDate;
    private String createDate;
    private String createUserName;
    private ContactBean contact;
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

    public static class ContactBean implements Serializable {

        private String name;
        private String relation;
        private String phone;
        private String wechat;
        private String remark;

        public String getName() {
            return name;
        }

        public String getRelation() {
            return relation;
        }

        public String getPhone() {
            return phone;
        }

        public String getWechat() {
            return wechat;
        }

        public String getRemark() {
            return remark;
        }
    }

    public static class GrowthRecordBean implements Serializable {

        private String recordDate;
        private String height;
        private String weight;
        private String character;
        private String needs;
        private String remark;

        public String getRecordDate() {
            return recordDate;
        }

        public String getHeight() {
            return height;
        }

        public String getWeight() {
            return weight;
        }

        public String getCharacter() {
            return character;
        }

        public String getNeeds() {
            return needs;
        }

        public String getRemark() {
            return remark;
        }
    }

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
