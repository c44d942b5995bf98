/*
 * Loads the current user through a UserModelImpl built for the fragment and this presenter, and
 * hands the returned user to the callback.
 */
package com.uf.training.presenter.impl;

import com.uf.beanlibrary.my.UserBean;
import com.uf.training.fragments.MyFragment;
import com.uf.training.model.impl.UserModelImpl;
import com.uf.training.presenter.UserInfoView;
import com.uf.training.callback.UserCallback;

public class UserPresenter implements UserInfoView {
    private com.uf.training.model.UserPresenter model;
    private UserCallback view;

    public UserPresenter(MyFragment host, UserCallback view) {
        this.view = view;
        model = new UserModelImpl(host, this);
    }

    @Override
    public void loadUser() {
        // The call only starts the load; the user arrives in showUserInfo.
        model.loadUser();
    }

    @Override
    public void showUserInfo(UserBean user) {
        // The bean is handed to the callback unchanged.
        view.showUser(user);
    }

    @Override
    public void showMessage(String str) {

    }

}
