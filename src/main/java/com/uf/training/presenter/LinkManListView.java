package com.uf.training.presenter;

import com.uf.beanlibrary.crms.AllLinkManBean;

import java.util.List;

/**
 * Contract for one customer's link men; the filter header carries the total count.
 */
public interface LinkManListView {
    void showMessage(String msg);

    void hideLoading();

    void showLinkManFilter(String customerId, String customerName,int totalCount);

    void showLinkMen(List<AllLinkManBean> linkManBeanList);

    void loadLinkMen(String customerId);
}
