/*
 * Declares the login contract: performLogin takes account and password, and showLoginResult
 * receives a LoginBean.
 */
package com.uf.training.presenter;

import com.uf.beanlibrary.LoginBean;

public interface LoginView {

    void showLoginResult(LoginBean bean);

    void showMessage(String msg);

    void performLogin(String account,String pwd);

}
