package com.uf.training.presenter;

import com.uf.beanlibrary.crms.AllLinkManBean;

import java.util.List;

/**
 * Contract for one customer's link men; one of them can be set as the default contact.
 */
public interface LinkManListView {
    void showMessage(String msg);

    void hideLoading();

    void setDefaultLinkMan(String contactId, String customerId,int isDefault);

    void showLinkMen(List<AllLinkManBean> linkManBeanList);

    void loadLinkMen(String customerId);
}
