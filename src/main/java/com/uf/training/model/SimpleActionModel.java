package com.uf.training.model;

/**
 * Runs one action with no data, the logout.
 */
public interface SimpleActionModel {

    /**
     * Takes no arguments, so callers pass no state in.
     */
    void confirm();
}
