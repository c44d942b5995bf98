/*
 * Holds the full detail of one contract. Each related record (customer, manager, product, site)
 * appears as an id paired with its name. It also holds the fee, the sign, begin and end dates,
 * payment and class settings, a remark, creation info and a list of attached pictures. The class
 * and its nested PicBean both implement Serializable, so the picture list can be serialized along
 * with the contract.
 */
package com.uf.beanlibrary.crms;

import java.io.Serializable;
import java.util.List;

public class ContractListDetailBean implements Serializable {

    private String contractId;
    /**
     * code is a separate field from contractId.
     */
    private String code;
    private String status;
    private String customerId;
    private String customerName;
    private String managerUserId;
    private String managerUserName;
    private String productId;
    private String productName;
    private String siteId;
    private String siteName;
    /**
     * The fee is kept as text, like every other value here except the picture list.
     */
    private String fee;
    /**
     * The sign, begin and end dates are raw strings. DateUtils.convertDate can read a seconds
     * timestamp or one of its known patterns.
     */
    private String signDate;
    private String beginDate;
    private String endDate;
    private String payType;
    private String classType;
    private String classTime;
    private String remark;
    private String createDate;
    private String createUserName;
    /**
     * The getter returns this list itself, not a copy.
     */
    private List<PicBean> pic;

    public String getContractId() {
        return contractId;
    }

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getManagerUserId() {
        return managerUserId;
    }

    public String getManagerUserName() {
        return managerUserName;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getSiteId() {
        return siteId;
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

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getPayType() {
        return payType;
    }

    public String getClassType() {
        return classType;
    }

    public String getClassTime() {
        return classTime;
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

    public List<PicBean> getPic() {
        return pic;
    }

    /**
     * One attached picture, held as an id and its url.
     */
    public static class PicBean implements Serializable {

        private String id;
        private String url;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }
}
