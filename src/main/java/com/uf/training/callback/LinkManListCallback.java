/*
 * Receives a list of AllLinkManBean entries, a hideLoading signal and an error string, each
 * through its own method.
 */
package com.uf.training.callback;

import com.uf.beanlibrary.crms.AllLinkManBean;

import java.util.List;

public interface LinkManListCallback {
    void showLinkMen(List<AllLinkManBean> allLinkManBeans);

    void hideLoading();

    void showError(String error);
}
