package com.uf.training.presenter;

import com.uf.beanlibrary.crms.ContractListBean;

import java.util.List;

/**
 * Contract for the contract list screen: a page load plus the matching contracts.
 */
public interface ContractListView {
    void showMessage(String msg);

    void loadContracts(String customerId, String page, String size);

    void showContracts(List<ContractListBean> contractLists);
}
