/*
 * Loads an opportunity's sale stage records. The opportunity id goes to SaleStageRecordPresenter,
 * which is the model here. It reports through showSaleStages or showMessage, and each is relayed
 * to the callback.
 */
package com.uf.training.presenter.impl;

import com.uf.beanlibrary.crms.SaleStageRecordBean;
import com.uf.training.callback.SaleStageCallback;
import com.uf.training.model.SaleStageRecordContract;
import com.uf.training.fragments.AllSaleStageRecordFragment;
import com.uf.training.model.impl.SaleStageRecordPresenter;
import com.uf.training.presenter.SaleStageListView;

import java.util.List;

public class SaleStagePresenter implements SaleStageListView {
    private SaleStageCallback view;
    private SaleStageRecordContract model;

    public SaleStagePresenter(AllSaleStageRecordFragment fragment, SaleStageCallback view) {
        this.view = view;
        // This model takes the presenter before the fragment.
        this.model = new SaleStageRecordPresenter(this, fragment);
    }

    @Override
    public void loadSaleStages(String opptyId) {
        // The opportunity id is forwarded as given.
        model.loadSaleStages(opptyId);
    }

    @Override
    public void showSaleStages(List<SaleStageRecordBean> list) {
        view.showSaleStages(list);
    }

    @Override
    public void showMessage(String msg) {
        // Shows the given text as an error.
        view.showError(msg);
    }

}
