/*
 * Callback reporting a changed key and value pair of strings.
 */
package com.uf.form.callback;

public interface PairChangeCallback {

    void onPairChanged(String key, String value);
}
