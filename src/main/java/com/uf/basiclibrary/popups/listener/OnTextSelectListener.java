/*
 * Callback that receives a chosen item as its text rather than its position.
 */
package com.uf.basiclibrary.popups.listener;

public interface OnTextSelectListener {
    void onTextSelected(String text);
}
