/*
 * Loads visit records for a filter map. applyFilter hands the map to the model.impl class of the
 * same simple name. The visit list or error that class reports is relayed to the callback.
 */
package com.uf.training.presenter.impl;

import com.uf.beanlibrary.crms.VisitListBean;
import com.uf.training.callback.VisitTimelineCallback;
import com.uf.training.model.VisitRecordContract;
import com.uf.training.fragments.AllVisitFragment;
import com.uf.training.presenter.VisitListView;

import java.util.HashMap;
import java.util.List;

public class VisitRecordPresenter implements VisitListView {
    private VisitTimelineCallback view;
    private VisitRecordContract model;

    public VisitRecordPresenter(AllVisitFragment fragment, VisitTimelineCallback view) {
        this.view = view;
        this.model = new com.uf.training.model.impl.VisitRecordPresenter(fragment, this);
    }

    @Override
    public void applyFilter(HashMap<String, Object> map) {
        // The caller's map is passed as is, and no filter keys are added or checked here.
        model.loadVisitRecords(map);
    }

    @Override
    public void showVisits(List<VisitListBean> list) {
        view.showVisits(list);
    }

    @Override
    public void showMessage(String s) {
        view.showError(s);
    }
}
