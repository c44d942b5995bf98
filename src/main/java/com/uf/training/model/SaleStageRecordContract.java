package com.uf.training.model;

/**
 * Loads an opportunity's stage records.
 */
public interface SaleStageRecordContract {

    /**
     * The opportunity id is passed as a string, not a number.
     */
    void loadSaleStages(String opptyId);
}
