/*
 * One manager entry, with the user id and name, a manager type, and the id and name of their
 * organization.
 */
package com.uf.beanlibrary.crms;

public class ManagerListBean {

    private String managerUserId;
    private String managerUserName;
    /**
     * The manager type is a string, not a number or enum.
     */
    private String managerType;
    private String orgId;
    private String orgName;

    public String getManagerUserId() {
        return managerUserId;
    }

    public String getManagerUserName() {
        return managerUserName;
    }

    public String getManagerType() {
        return managerType;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }
}
