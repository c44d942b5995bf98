/*
 * Sends a user code and password to a login model. When a LoginBean comes back, it stores the
 * token, role and user id in UserRoleUtils and then tells the callback to refresh. Messages are
 * shown as errors.
 */
package com.uf.training.presenter.impl;

import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.beanlibrary.LoginBean;
import com.uf.training.fragments.LoginFragment;
import com.uf.training.model.impl.LoginModelImpl;
import com.uf.training.presenter.LoginView;
import com.uf.training.callback.TextCallback;

public class LoginPresenter implements LoginView {
    private com.uf.training.model.LoginPresenter model;
    private TextCallback view;


    public LoginPresenter(LoginFragment host, TextCallback view) {
        this.view = view;
        model = new LoginModelImpl(host, this);
    }

    @Override
    public void performLogin(String userCode, String password) {
        model.login(userCode, password);
    }

    @Override
    public void showLoginResult(LoginBean bean) {
        // The session values are saved before onRefresh, so they are already in place when the
        // callback is told.
        UserRoleUtils.setToken(bean.getToken());
        UserRoleUtils.setRole(bean.getUserType());
        UserRoleUtils.setUserId(bean.getUserId());

        view.onRefresh();
    }

    @Override
    public void showMessage(String str) {
        view.showError(str);
    }
}
