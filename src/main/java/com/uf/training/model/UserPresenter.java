package com.uf.training.model;

/**
 * Loads the logged-in user.
 */
public interface UserPresenter {

    /**
     * Takes no id, so the caller does not choose which user.
     */
    void loadUser();
}
