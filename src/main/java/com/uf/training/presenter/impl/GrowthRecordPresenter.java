/*
 * Loads a customer's growth records. The id goes to the model.impl class that has this class's
 * simple name. The list that class reports through showGrowthRecords is passed to the callback
 * unchanged.
 */
package com.uf.training.presenter.impl;

import com.uf.beanlibrary.crms.AllGrowthRecordsBean;
import com.uf.training.callback.GrowthRecordsCallback;
import com.uf.training.model.GrowthRecordContract;
import com.uf.training.fragments.AllGrowthRecordFragment;
import com.uf.training.presenter.GrowthRecordListView;

import java.util.List;

public class GrowthRecordPresenter implements GrowthRecordListView {
    private GrowthRecordsCallback view;
    private GrowthRecordContract model;

    public GrowthRecordPresenter(AllGrowthRecordFragment fragment, GrowthRecordsCallback view) {
        this.view = view;
        // The qualified name avoids the name clash, and the model calls back into this presenter.
        this.model = new com.uf.training.model.impl.GrowthRecordPresenter(fragment, this);
    }

    @Override
    public void loadGrowthRecords(String customerId) {
        model.loadGrowthRecords(customerId);
    }

    @Override
    public void showGrowthRecords(List<AllGrowthRecordsBean> list) {
        view.showGrowthRecords(list);
    }

    @Override
    public void showMessage(String msg) {
    }
}
