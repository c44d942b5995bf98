package com.uf.training.presenter.impl;

import com.uf.beanlibrary.crms.ManagerListBean;
import com.uf.training.contract.ManagerListLoader;
import com.uf.training.contract.ManagerListSaver;
import com.uf.training.contract.ManagerListViewer;
import com.uf.training.fragments.MultiManagerSelectFragment;
import com.uf.training.fragments.TransferManagerFragment;
import com.uf.training.model.impl.ManagerListModelImpl;

import java.util.List;

/**
 * Presenter for manager lists, shared by the transfer screen and the multi-select screen. Each
 * host has its own constructor, and both build the same model.
 */
public class ManagerListPresenter implements ManagerListLoader {
    public ManagerListPresenter(TransferManagerFragment host, ManagerListViewer view) {
        this.view = view;
        model = new ManagerListModelImpl(this, host);
    }
    /** 控界面 */
    private ManagerListViewer view;
    /** 控数据 */
    private ManagerListSaver model;

    @Override
    public void loadManagers(String str) {
        model.loadManagers(str);
    }

    /**
     * Errors are ignored. The view gets no message.
     */
    @Override
    public void onError(String str) {

    }

    public ManagerListPresenter(MultiManagerSelectFragment host, ManagerListViewer view) {
        this.view = view;
        model = new ManagerListModelImpl(this, host);
    }


    @Override
    public void onManagersLoaded(List<ManagerListBean> list) {
        view.showManagerList(list);
    }
}
