/*
 * One row of the customer list, with id, name, type, contact name, area, recent opportunity and
 * manager name, all strings.
 */
package com.uf.beanlibrary.crms;

public class CustomerBean {

    private String customerId;
    private String name;
    private String customerType;
    private String contactName;
    private String area;
    /**
     * Here recentOppty is one string. CustomerDetailBean holds the same name as a RecentOpptyBean
     * object.
     */
    private String recentOppty;
    private String managerName;

    public String getCustomerId() {
        return customerId;
    }

    public String getName() {
        return name;
    }

    public String getCustomerType() {
        return customerType;
    }

    public String getContactName() {
        return contactName;
    }

    public String getArea() {
        return area;
    }

    public String getRecentOppty() {
        return recentOppty;
    }

    public String getManagerName() {
        return managerName;
    }
}
