/*
 * Receives one ContractListDetailBean, an error string, and argument-less hideLoading and
 * onRefresh signals.
 */
package com.uf.training.callback;

import com.uf.beanlibrary.crms.ContractListDetailBean;

public interface ContractDetailCallback {

    void showContractDetail(ContractListDetailBean contractListDetailBeans);

    void showError(String error);

    void hideLoading();

    void onRefresh();
}
