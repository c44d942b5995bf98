/*
 * Single-method callback that takes a list of BusinessListBean entries.
 */
package com.uf.training.callback;

import com.uf.beanlibrary.crms.BusinessListBean;

import java.util.List;

public interface BusinessListCallback {

    void showBusinesses(List<BusinessListBean> businessListBeans);
}
