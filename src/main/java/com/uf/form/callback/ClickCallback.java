/*
 * Callback with a single no-argument onClick for plain click events.
 */
package com.uf.form.callback;

public interface ClickCallback {
    void onClick();
}
