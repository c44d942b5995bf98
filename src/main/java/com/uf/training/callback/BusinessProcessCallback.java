/*
 * Single-method callback that takes a list of BusinessProcessBean entries.
 */
package com.uf.training.callback;

import com.uf.beanlibrary.crms.BusinessProcessBean;

import java.util.List;

public interface BusinessProcessCallback {

    void showProcesses(List<BusinessProcessBean> businessProcessBeans);
}
