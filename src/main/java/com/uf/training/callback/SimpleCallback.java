/*
 * Reports completion without data through onComplete, and failure through an error string.
 */
package com.uf.training.callback;

public interface SimpleCallback {

    void onComplete();

    void showError(String error);
}
