package com.uf.training.presenter.impl;

import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.training.callback.LinkManListCallback;
import com.uf.training.model.LinkManListContract;
import com.uf.training.fragments.AllLinkManFragment;
import com.uf.training.model.impl.LinkManListPresenter;
import com.uf.training.presenter.LinkManListView;

import java.util.HashMap;
import java.util.List;

/**
 * Presenter for the link-man list; it loads, saves default contacts and relays results, errors and
 * loading state.
 */
public class LinkManPresenter implements LinkManListView {
    private LinkManListCallback view;
    private LinkManListContract model;

    public LinkManPresenter(AllLinkManFragment fragment, LinkManListCallback view) {
        this.view = view;
        this.model = new LinkManListPresenter(fragment, this);
    }

    @Override
    public void showMessage(String s) {
        // The string is passed to the model as the key for loading link men.
        model.loadLinkMen(s);
    }

    @Override
    public void showLinkMen(List<AllLinkManBean> list) {
        view.showLinkMen(list);
    }

    @Override
    public void showLinkManFilter(String customerId, String id, int isdefault) {
        HashMap<String, Object> map = new HashMap<>();
        // Keys differ from the parameter names: the first argument becomes the contact id and the
        // second the customer id.
        map.put("contactId", customerId);
        map.put("customerId", id);
        map.put("isDefault", isdefault);
        // The default flag is stored as an Integer, so the model receives a number rather than
        // text.
        model.saveLinkMan(map);
    }

    @Override
    public void loadLinkMen(String s) {
        // Errors from the model surface on the callback under this name.
        view.showError(s);
    }

    @Override
    public void hideLoading() {
        view.hideLoading();
    }
}
