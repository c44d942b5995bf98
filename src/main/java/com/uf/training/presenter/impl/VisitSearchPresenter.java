package com.uf.training.presenter.impl;

import com.uf.beanlibrary.crms.VisitListBean;
import com.uf.training.callback.VisitListCallback;
import com.uf.training.model.VisitListContract;
import com.uf.training.fragments.VisitListFragment;
import com.uf.training.model.impl.VisitListPresenter;
import com.uf.training.presenter.VisitPresenter;

import java.util.List;

/**
 * Presenter that passes the visit submission fields to its model and relays the resulting visit
 * list or error to the callback.
 */
public class VisitSearchPresenter implements VisitPresenter {
    private VisitListCallback view;
    private VisitListContract model;

    public VisitSearchPresenter(VisitListFragment fragment, VisitListCallback callback) {
        this.view = callback;
        this.model = new VisitListPresenter(fragment, this);
    }

    @Override
    public void submitVisit(String visitId, String visitResult, String nextTopic, String nextRemark, String nextDate,
                            String managerUserIds, String materials, String focusPointProduct, String questionTrain, String supportLevel) {
        // Arguments are passed through unchanged and in the same order; any reordering must match
        // the model's signature exactly.
        model.loadVisits(visitId, visitResult, nextTopic, nextRemark, nextDate, managerUserIds, materials, focusPointProduct, questionTrain, supportLevel);
    }

    @Override
    public void showVisits(List<VisitListBean> list) {
        view.showVisits(list);
    }

    @Override
    public void showMessage(String s) {
        // Messages from the model are shown as errors on the callback.
        view.showError(s);
    }
}
