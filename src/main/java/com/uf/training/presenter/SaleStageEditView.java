/*
 * Declares the sale stage record edit contract: show one record bean and submit the edited fields
 * as a map.
 */
package com.uf.training.presenter;

import com.uf.beanlibrary.crms.SaleStageRecordBean;

import java.util.HashMap;

public interface SaleStageEditView {
    void hideLoading();

    void submitForm(HashMap<String, Object> submitData);

    void showSaleStage(SaleStageRecordBean bean);

    void showMessage(String msg);
}
