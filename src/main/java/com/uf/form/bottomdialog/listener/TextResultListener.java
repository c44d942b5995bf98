/*
 * Single-method callback that delivers a result as an id string paired with a text string.
 */
package com.uf.form.bottomdialog.listener;

public interface TextResultListener {
    void onResult(String id, String text);
}
