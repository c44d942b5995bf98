/*
 * Submits an edit-info form. The current token is added to the caller's map, which is then passed
 * to a map-submitting model. Loading and message signals are relayed to the status callback, with
 * messages shown as errors.
 */
package com.uf.training.presenter.impl;

import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.training.fragments.EditInfoFragment;
import com.uf.training.model.impl.SubmitMapModelImpl;
import com.uf.training.presenter.FormSubmitView;
import com.uf.training.callback.StatusCallback;

import java.util.HashMap;

public class TokenRequestPresenter implements FormSubmitView {
    private com.uf.training.model.FormSubmitPresenter model;
    private StatusCallback view;

    public TokenRequestPresenter(EditInfoFragment host, StatusCallback view) {
        this.view = view;
        model = new SubmitMapModelImpl(host, this);
    }

    @Override
    public void submitForm(HashMap<String, Object> map) {
        // The token is written into the caller's map itself, replacing any token already there, so
        // the map must be non-null.
        map.put("token", UserRoleUtils.getToken());
        model.submit(map);
    }

    @Override
    public void hideLoading() {
        // Passes the hide-loading signal through to the status callback.
        view.hideLoading();
    }

    @Override
    public void showMessage(String str) {
        view.showError(str);
    }
}
