/*
 * Callback reporting a key, its value and whether validation passed.
 */
package com.uf.form.callback;

public interface ValidationCallback {
    void onValidated(String key, String value, boolean isValid);
}
