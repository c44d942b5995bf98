/*
 * The ten filter strings pass positionally to VisitListPresenter, which is the model here despite
 * its name. It reports results through showVisits and showMessage.
 */
package com.uf.training.presenter.impl;

import com.uf.beanlibrary.crms.VisitListBean;
import com.uf.training.callback.VisitListCallback;
import com.uf.training.model.VisitListContract;
import com.uf.training.fragments.VisitListFragment;
import com.uf.training.model.impl.VisitListPresenter;
import com.uf.training.presenter.VisitPresenter;

import java.util.List;

/**
 * Presenter that passes the visit list filters to its model and relays the resulting visit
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
    public void loadVisits(String managerUser, String status, String planBeginDate, String planEndDate, String opptyId,
                           String customerId, String customerName, String orderType, String page, String size) {
        // The order must match the model's parameter list: manager, status, the plan date range,
        // opportunity, customer id and name, sort, then page and size. All are strings passed on
        // without checks.
        model.loadVisits(managerUser, status, planBeginDate, planEndDate, opptyId, customerId, customerName, orderType, page, size);
    }

    @Override
    public void showVisits(List<VisitListBean> list) {
        view.showVisits(list);
    }

    @Override
    public void showMessage(String s) {
        // Model messages reach the view as errors.
        view.showError(s);
    }
}
