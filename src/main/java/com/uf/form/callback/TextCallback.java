/*
 * Callback delivering submitted text as a single string.
 */
package com.uf.form.callback;

public interface TextCallback {
    void onTextSubmit(String text);
}
