/*
 * Carries no data, only an error string and a hideLoading signal.
 */
package com.uf.training.callback;

public interface StatusCallback {
    void showError(String error);

    void hideLoading();
}
