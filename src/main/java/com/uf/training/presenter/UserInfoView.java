/*
 * Declares the user info contract: loadUser takes no arguments, and showUserInfo receives a
 * UserBean.
 */
package com.uf.training.presenter;

import com.uf.beanlibrary.my.UserBean;

public interface UserInfoView {
    void showUserInfo(UserBean beanUser);

    void showMessage(String msg);

    void loadUser();
}
