/*
 * Declares the growth record list contract: load by customer id, then show a list of record beans.
 */
package com.uf.training.presenter;

import com.uf.beanlibrary.crms.AllGrowthRecordsBean;

import java.util.List;

public interface GrowthRecordListView {
    void showMessage(String msg);

    void showGrowthRecords(List<AllGrowthRecordsBean> beanList);

    void loadGrowthRecords(String customerId);
}
