/*
 * Relays a confirm action from the system settings fragment to a ConfirmPresenter model built with
 * this presenter. A refresh becomes a completion signal on the callback, and messages become
 * errors.
 */
package com.uf.training.presenter.impl;

import com.uf.training.fragments.SystemSettingFragment;
import com.uf.training.model.SimpleActionModel;
import com.uf.training.model.impl.ConfirmPresenter;
import com.uf.training.presenter.SimpleActionView;
import com.uf.training.callback.SimpleCallback;

public class ConfigPresenter implements SimpleActionView {
    private SimpleActionModel model;
    private SimpleCallback view;


    public ConfigPresenter(SystemSettingFragment simpleActionFragment, SimpleCallback view) {
        this.view = view;
        model = new ConfirmPresenter(simpleActionFragment, this);
    }

    @Override
    public void confirm() {
        model.confirm();
    }

    @Override
    public void refresh() {
        // A refresh carries no data and only tells the callback that the action completed.
        view.onComplete();
    }

    @Override
    public void showMessage(String str) {
        view.showError(str);
    }
}
