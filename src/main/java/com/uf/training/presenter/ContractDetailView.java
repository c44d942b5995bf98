package com.uf.training.presenter;

import com.uf.beanlibrary.crms.ContractListDetailBean;

/**
 * Contract for the contract detail screen; auditContract sends the contract's new audit status.
 */
public interface ContractDetailView {
    void showContractDetail(ContractListDetailBean contractListDetailBean);

    void showMessage(String msg);

    void auditContract(String contractId, String status);

    void refresh();

    void loadContract(String contractId);

    void submitContract(String contractId);

    void hideLoading();
}
