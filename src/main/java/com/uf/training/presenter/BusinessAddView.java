package com.uf.training.presenter;

import com.uf.beanlibrary.crms.BusinessListBean;

import java.util.List;

/**
 * Contract for the opportunity list search; searchBusinesses passes the list filters.
 */
public interface BusinessAddView {
    void showMessage(String msg);

    void searchBusinesses(String processId, String stageId, String orderType, String managerUser, String intentions, String customerId, String customerName, String page, String size);

    void showBusinesses(List<BusinessListBean> beanList);
}
