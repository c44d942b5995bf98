/*
 * Declares the sale stage list contract: load records by opportunity id, then show a list of
 * record beans.
 */
package com.uf.training.presenter;

import com.uf.beanlibrary.crms.SaleStageRecordBean;

import java.util.List;

public interface SaleStageListView {
    void showMessage(String msg);

    void showSaleStages(List<SaleStageRecordBean> saleStageRecordBeanList);

    void loadSaleStages(String opptyId);
}
