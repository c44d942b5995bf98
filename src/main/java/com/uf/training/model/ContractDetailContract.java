package com.uf.training.model;

/**
 * Loads one contract, audits it and applies for a new audit.
 */
public interface ContractDetailContract {

    void loadContractDetail(String contractId);

    void saveContractRemark(String contractId, String status);

    void cancelContract(String contractId);
}
