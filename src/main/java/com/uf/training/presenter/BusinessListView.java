package com.uf.training.presenter;

import com.uf.beanlibrary.crms.BusinessListBean;

import java.util.List;

/**
 * Contract for the business list screen: a page load plus the matching businesses.
 */
public interface BusinessListView {
    void showMessage(String msg);

    void loadBusinesses(String customerId, String page, String size);

    void showBusinesses(List<BusinessListBean> businessLists);

}
