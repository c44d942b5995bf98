package com.uf.training.model;

/**
 * Loads one contract, audits it and applies for a new audit.
 */
public interface ContractDetailContract {

    void loadContractDetail(String contractId);

    /**
     * status is a String code, and callers choose its values.
     */
    void auditContract(String contractId, String status);

    void resubmitContract(String contractId);
}
