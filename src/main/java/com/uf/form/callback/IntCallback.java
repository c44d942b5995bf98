/*
 * Callback that receives a single changed int value.
 */
package com.uf.form.callback;

public interface IntCallback {
    void onIntChanged(int value);
}
