/*
 * Forwards an id from the team QR fragment to a DetailPresenter model for saving. The outcome
 * reaches the viewer as a tip for errors or as a notice for the empty result.
 */
package com.uf.training.presenter.impl;

import com.uf.training.contract.SimpleContract.SimpleLoader;
import com.uf.training.contract.SimpleContract.SimpleSaver;
import com.uf.training.contract.SimpleContract.SimpleViewer;
import com.uf.training.fragments.MyTeamQrFragment;
import com.uf.training.model.impl.DetailPresenter;

public class DataPresenter implements SimpleLoader {
    private SimpleSaver model;
    private SimpleViewer view;

    public DataPresenter(MyTeamQrFragment host, SimpleViewer view) {
        // The model receives the fragment and this presenter, and the view is assigned right
        // after.
        model = new DetailPresenter(host, this);
        this.view = view;
    }

    @Override
    public void showMessage(String id) {
        // The id is passed through unchanged. The outcome comes back as showError or showEmpty.
        model.showSaveMessage(id);
    }


    @Override
    public void showError(String str) {
        // Errors are shown as tips, while showEmpty messages are shown as notices.
        view.showTip(str);
    }

    @Override
    public void showEmpty(String msg) {
        view.showNotice(msg);
    }
}
