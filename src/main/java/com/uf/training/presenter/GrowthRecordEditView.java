/*
 * Declares the growth record edit form contract; showGrowthRecord takes the record together with
 * the customer name to display.
 */
package com.uf.training.presenter;

import com.uf.beanlibrary.crms.AllGrowthRecordsBean;

import java.util.HashMap;

public interface GrowthRecordEditView {
    void hideLoading();

    void showGrowthRecord(AllGrowthRecordsBean bean,String customerName);

    void submitForm(HashMap<String, Object> submitData);

    void showMessage(String msg);
}
