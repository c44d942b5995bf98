/*
 * Declares a minimal action contract: show a message, confirm, refresh.
 */
package com.uf.training.presenter;

public interface SimpleActionView {
    void showMessage(String msg);

    void confirm();

    void refresh();
}
