/*
 * Callback that carries a chosen position as an int, such as SexSelectPopup's 1-based index.
 */
package com.uf.basiclibrary.popups.listener;

public interface OnIndexSelectListener {
    void onIndexSelected(int index);
}
