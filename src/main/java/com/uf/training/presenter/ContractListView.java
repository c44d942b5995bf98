package com.uf.training.presenter;

import com.uf.beanlibrary.crms.ContractListBean;

import java.util.List;

/**
 * Contract for the contract list screen: a filter summary plus the matching contracts.
 */
public interface ContractListView {
    void showMessage(String msg);

    void showContractFilter(String stageName, String customerName, String time);

    void showContracts(List<ContractListBean> contractLists);
}
