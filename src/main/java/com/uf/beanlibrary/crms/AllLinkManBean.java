/*
 * One contact with name, relation, phone, wechat, remark and a default flag, all held as strings.
 * CustomerDetailBean.ContactBean extends this class without adding anything, so fields added here
 * appear there too.
 */
package com.uf.beanlibrary.crms;

import java.io.Serializable;

public class AllLinkManBean implements Serializable {

    private String contactId;
    private String name;
    private String relation;
    private String phone;
    private String wechat;
    private String remark;
    /**
     * The default flag is held as a String, not a boolean.
     */
    private String isDefault;

    public String getContactId() {
        return contactId;
    }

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

    public String getIsDefault() {
        return isDefault;
    }
}
