/*
 * Loads a customer's opportunities page by page. loadBusinesses forwards the customer id and the
 * paging strings to the model.impl class of the same name. That class reports the list back
 * through showBusinesses to the callback.
 */
package com.uf.training.presenter.impl;

import com.uf.beanlibrary.crms.BusinessListBean;
import com.uf.training.callback.BusinessListCallback;
import com.uf.training.model.BusinessListContract;
import com.uf.training.fragments.AllBusinessFragment;
import com.uf.training.presenter.BusinessListView;

import java.util.List;

public class BusinessListPresenter implements BusinessListView {
    private BusinessListCallback view;
    private BusinessListContract model;

    public BusinessListPresenter(AllBusinessFragment fragment, BusinessListCallback view) {
        this.view = view;
        // The qualified name avoids the clash with this class, and the model reports back through
        // this presenter.
        this.model = new com.uf.training.model.impl.BusinessListPresenter(fragment, this);
    }

    @Override
    public void loadBusinesses(String customerId, String page, String size) {
        // Page and size are strings and pass through without parsing.
        model.loadBusinesses(customerId, page, size);
    }

    @Override
    public void showBusinesses(List<BusinessListBean> list) {
        view.showBusinesses(list);
    }

    @Override
    public void showMessage(String s) {
        
    }


}
