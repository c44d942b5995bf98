/*
 * Shows a visit's detail and the contacts of its customer. Both loads go to the model.impl
 * LinkManPresenter, which is a different class from the presenter of that name. Its results and
 * messages come back through this presenter's show methods to the callback.
 */
package com.uf.training.presenter.impl;

import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.beanlibrary.crms.VisitListDetailBean;
import com.uf.training.callback.LinkManCallback;
import com.uf.training.model.VisitDetailContract;
import com.uf.training.fragments.VisitDetailFragment;
import com.uf.training.model.impl.LinkManPresenter;
import com.uf.training.presenter.VisitDetailView;

import java.util.List;

public class VisitDetailPresenter implements VisitDetailView {
    private LinkManCallback view;
    private VisitDetailContract model;

    public VisitDetailPresenter(VisitDetailFragment fragment, LinkManCallback callback) {
        this.view = callback;
        // The imported LinkManPresenter is the model.impl class, not the presenter in this
        // package.
        this.model = new LinkManPresenter(fragment, this);
    }

    @Override
    public void loadVisitDetail(String visitId) {
        model.loadVisitDetail(visitId);
    }

    @Override
    public void showVisitDetail(VisitListDetailBean visitListDetailBean) {
        view.showVisitDetail(visitListDetailBean);
    }

    @Override
    public void loadLinkMen(String customerId) {
        model.loadLinkMen(customerId);
    }

    @Override
    public void showLinkMen(List<AllLinkManBean> linkMen) {
        view.showLinkMen(linkMen);
    }

    @Override
    public void showMessage(String msg) {
        // Model messages reach the view as errors.
        view.showError(msg);
    }
}
