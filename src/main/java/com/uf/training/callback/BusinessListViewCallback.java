/*
 * Receives a list of BusinessListBean entries, and an error string through its own method.
 */
package com.uf.training.callback;

import com.uf.beanlibrary.crms.BusinessListBean;

import java.util.List;

public interface BusinessListViewCallback {

    void showBusinesses(List<BusinessListBean> businessListBeans);

    void showError(String info);
}
