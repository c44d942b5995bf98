/*
 * Receives a list of SaleStageRecordBean entries, and an error string through its own method.
 */
package com.uf.training.callback;

import com.uf.beanlibrary.crms.SaleStageRecordBean;

import java.util.List;

public interface SaleStageCallback {

    void showSaleStages(List<SaleStageRecordBean> saleStageRecordBeans);

    void showError(String error);
}
