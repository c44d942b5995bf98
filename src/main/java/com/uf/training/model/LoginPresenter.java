package com.uf.training.model;

/**
 * Logs in with phone and password.
 */
public interface LoginPresenter {

    /**
     * Phone and password are plain strings, and no result is returned.
     */
    void login(String phone, String pwd);
}
