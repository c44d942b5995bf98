/*
 * Holds one customer row. The constructor derives the sort key from the name with
 * ManagerOrderBean.initialLetter, and compareTo orders rows with ManagerOrderBean.compareLetters
 * on those keys, so the order depends on both helpers. Only the select flag changes after
 * construction, marking whether the row is picked.
 */
package com.uf.training.datastruts;

/**
 * A customer row of the pick-one list, sorted and grouped by the initial letter of its name.
 */
public class CustomerOrderBean implements Comparable<CustomerOrderBean> {
    private String customerId;
    private String customerType;
    private String name;
    private String contactName;
    private String area;
    private String recentOppty;
    private String managerName;
    private String pinyin;
    private boolean select;

    public CustomerOrderBean(String customerId, String customerType, String name, String contactName,
                             String area, String recentOppty, String managerName) {
        this.customerId = customerId;
        this.customerType = customerType;
        this.name = name;
        this.contactName = contactName;
        this.area = area;
        this.recentOppty = recentOppty;
        this.managerName = managerName;
        // Computed once; name has no setter, so the key cannot drift from it.
        this.pinyin = ManagerOrderBean.initialLetter(name);
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerType() {
        return customerType;
    }

    public String getName() {
        return name;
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

    public String getPinyin() {
        return pinyin;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public int compareTo(CustomerOrderBean o) {
        // Only the keys are compared, so customers with equal keys compare as 0 and a stable sort
        // keeps their input order.
        return ManagerOrderBean.compareLetters(pinyin, o.pinyin);
    }
}
