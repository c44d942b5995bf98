/*
 * Lists a customer's contacts and lets one be marked as the default. Loading goes through
 * LinkManListPresenter, which is the model despite its name, and the list returns through
 * showLinkMen. The default flag is saved as a map. The model reports messages and the end of
 * loading, and both are relayed to the callback.
 */
package com.uf.training.presenter.impl;

import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.training.callback.LinkManListCallback;
import com.uf.training.model.LinkManListContract;
import com.uf.training.fragments.AllLinkManFragment;
import com.uf.training.model.impl.LinkManListPresenter;
import com.uf.training.presenter.LinkManListView;

import java.util.HashMap;
import java.util.List;

public class LinkManPresenter implements LinkManListView {
    private LinkManListCallback view;
    private LinkManListContract model;

    public LinkManPresenter(AllLinkManFragment fragment, LinkManListCallback view) {
        this.view = view;
        this.model = new LinkManListPresenter(fragment, this);
    }

    @Override
    public void loadLinkMen(String customerId) {
        model.loadLinkMen(customerId);
    }

    @Override
    public void showLinkMen(List<AllLinkManBean> list) {
        view.showLinkMen(list);
    }

    @Override
    public void setDefaultLinkMan(String contactId, String customerId, int isDefault) {
        // Builds the save request as a map of three values. isDefault is boxed as an Integer,
        // while the two ids stay strings.
        HashMap<String, Object> map = new HashMap<>();
        map.put("contactId", contactId);
        map.put("customerId", customerId);
        map.put("isDefault", isDefault);
        model.saveLinkMan(map);
    }

    @Override
    public void showMessage(String msg) {
        // Errors from the model surface on the callback.
        view.showError(msg);
    }

    @Override
    public void hideLoading() {
        // The model calls this when its save or load finishes, and the callback then hides its
        // progress display.
        view.hideLoading();
    }
}
