/*
 * Callback delivering one key string and one value string as a pair.
 */
package com.uf.form.callback;

public interface KeyValueCallback {
    void onKeyValue(String key, String value);
}
