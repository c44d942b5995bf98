package com.uf.training.presenter;

import com.uf.beanlibrary.crms.ContractListDetailBean;

/**
 * Contract for the contract detail screen; showResult passes back a server message and its code.
 */
public interface ContractDetailView {
    void showContractDetail(ContractListDetailBean contractListDetailBean);

    void showMessage(String msg);

    void showResult(String info, String code);

    void refresh();

    void loadContract(String contractId);

    void submitContract(String contractId);

    void hideLoading();
}
