/*
 * Receives a list of ContractListBean entries, and an error string through its own method.
 */
package com.uf.training.callback;

import com.uf.beanlibrary.crms.ContractListBean;

import java.util.List;

public interface ContractListCallback {

    void showContracts(List<ContractListBean> contractListBeans);

    void showError(String error);
}
