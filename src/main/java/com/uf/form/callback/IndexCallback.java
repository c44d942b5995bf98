/*
 * Callback reporting a clear, a removal at an index, or a selection at an index.
 */
package com.uf.form.callback;

public interface IndexCallback {
    void onClear();

    void onRemove(int index);

    void onSelect(int index);
}
