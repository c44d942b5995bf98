/*
 * Declares a contract that pairs a customer's link men and businesses: each is loaded by customer
 * id and shown as a list, and saveVisit takes the visit fields as a map.
 */
package com.uf.training.presenter;

import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.beanlibrary.crms.BusinessListBean;

import java.util.HashMap;
import java.util.List;

public interface LinkManBusinessView {
    void saveVisit(HashMap<String, Object> visitMap);

    void showLinkMen(List<AllLinkManBean> linkManBeanList);

    void showMessage(String msg);

    void showBusinesses(List<BusinessListBean> businessListBeanList);

    void loadLinkMen(String customerId);

    void loadBusinesses(String customerId);

    void hideLoading();
}
