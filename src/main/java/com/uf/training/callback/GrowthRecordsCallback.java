/*
 * Single-method callback that takes a list of AllGrowthRecordsBean entries.
 */
package com.uf.training.callback;

import com.uf.beanlibrary.crms.AllGrowthRecordsBean;

import java.util.List;

public interface GrowthRecordsCallback {

    void showGrowthRecords(List<AllGrowthRecordsBean> allGrowthRecordsBeans);
}
