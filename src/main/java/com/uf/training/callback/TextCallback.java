/*
 * Signals onRefresh with no arguments, and reports failure through an error string.
 */
package com.uf.training.callback;

public interface TextCallback {

    void onRefresh();

    void showError(String error);
}
