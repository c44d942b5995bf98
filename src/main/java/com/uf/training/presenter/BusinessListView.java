package com.uf.training.presenter;

import com.uf.beanlibrary.crms.BusinessListBean;

import java.util.List;

/**
 * Contract for the business list screen: a filter summary plus the matching businesses.
 */
public interface BusinessListView {
    void showMessage(String msg);

    void showBusinessFilter(String stageName, String customerName, String time);

    void showBusinesses(List<BusinessListBean> businessLists);

}
