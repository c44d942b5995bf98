package com.uf.training.model;

/**
 * Loads the sale processes with their stages.
 */
public interface BusinessProcessContract {

    /**
     * The processId argument is the only filter this call takes.
     */
    void loadProcesses(String processId);
}
