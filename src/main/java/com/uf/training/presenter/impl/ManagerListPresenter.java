package com.uf.training.presenter.impl;

import com.uf.beanlibrary.crms.ManagerListBean;
import com.uf.training.contract.ManagerListContract.ManagerListLoader;
import com.uf.training.contract.ManagerListContract.ManagerListSaver;
import com.uf.training.contract.ManagerListContract.ManagerListViewer;
import com.uf.training.fragments.MultiManagerSelectFragment;
import com.uf.training.fragments.TransferManagerFragment;

import java.util.List;

public class ManagerListPresenter implements ManagerListLoader {
    public ManagerListPresenter(TransferManagerFragment host, ManagerListViewer view) {
        this.view = view;
        model = new com.uf.training.model.impl.ManagerListPresenter(this, host);
    }
    /** 控界面 */
    private ManagerListViewer view;
    /** 控数据 */
    private ManagerListSaver model;

    @Override
    public void loadManagers(String str) {
        model.showSaveMessage(str);
    }

    @Override
    public void showError(String str) {

    }

    /**
     * A second constructor with identical wiring. Java picks one of the two by the static fragment
     * type passed in.
     */
    public ManagerListPresenter(MultiManagerSelectFragment host, ManagerListViewer view) {
        this.view = view;
        model = new com.uf.training.model.impl.ManagerListPresenter(this, host);
    }


    @Override
    public void showManagers(List<ManagerListBean> list) {
        view.showManagerList(list);
    }
}
