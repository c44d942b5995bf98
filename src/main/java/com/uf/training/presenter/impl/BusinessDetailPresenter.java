/*
 * Relays an opportunity's detail and its customer's contacts between a view callback and a model.
 * The model class shares this presenter's simple name but lives in the model.impl package. The
 * load methods forward ids to the model, which calls showBusinessDetail and showLinkMen here to
 * pass results to the view.
 */
package com.uf.training.presenter.impl;

import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.beanlibrary.crms.BusinessListDetailBean;
import com.uf.training.callback.BusinessDetailCallback;
import com.uf.training.model.BusinessDetailContract;
import com.uf.training.fragments.OpportunityDetailFragment;
import com.uf.training.presenter.BusinessDetailView;

import java.util.List;

public class BusinessDetailPresenter implements BusinessDetailView {
    private BusinessDetailCallback view;
    private BusinessDetailContract model;

    public BusinessDetailPresenter(OpportunityDetailFragment fragment, BusinessDetailCallback view) {
        this.view = view;
        // The fully qualified name is needed because the model class has the same simple name as
        // this class. The presenter passes itself so the model can report results back.
        this.model = new com.uf.training.model.impl.BusinessDetailPresenter(fragment, this);
    }

    @Override
    public void loadBusinessDetail(String opptyId) {
        // The opportunity id is forwarded as given, with no check for null or empty.
        model.loadBusinessDetail(opptyId);
    }

    @Override
    public void showBusinessDetail(BusinessListDetailBean businessListBean) {
        view.showBusinessDetail(businessListBean);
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

    }
}
