/*
 * The fragment's callback acts as the view. The model.impl class that shares this class's simple
 * name does the loading and calls showProcesses on this presenter. The presenter hands that list
 * through unchanged.
 */
package com.uf.training.presenter.impl;

import com.uf.beanlibrary.crms.BusinessProcessBean;
import com.uf.training.callback.BusinessProcessCallback;
import com.uf.training.model.BusinessProcessContract;
import com.uf.training.fragments.BusinessListFragment;
import com.uf.training.presenter.BusinessProcessListView;

import java.util.List;

/**
 * Presenter that loads business processes for a process id and relays them to the callback.
 */
public class BusinessProcessPresenter implements BusinessProcessListView {
    private BusinessProcessCallback view;
    private BusinessProcessContract model;

    public BusinessProcessPresenter(BusinessListFragment fragment, BusinessProcessCallback view) {
        this.view = view;
        // The view is stored before the model is created, so the view is already set if the model
        // calls back into this presenter.
        this.model = new com.uf.training.model.impl.BusinessProcessPresenter(fragment, this);
    }

    @Override
    public void loadProcesses(String processId) {
        model.loadProcesses(processId);
    }

    @Override
    public void showProcesses(List<BusinessProcessBean> businessProcessBeanList) {
        view.showProcesses(businessProcessBeanList);
    }

    @Override
    public void showMessage(String msg) {
    }

}
