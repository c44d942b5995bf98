/*
 * Single-method callback that receives one UserBean.
 */
package com.uf.training.callback;

import com.uf.beanlibrary.my.UserBean;

public interface UserCallback {

    void showUser(UserBean userBean);
}
