/*
 * Callback with separate hooks for a confirmed action and a cancelled action.
 */
package com.uf.form.callback;

public interface DoubleActionCallback {
    /**
     * 确认了
     */
    void onConfirm();

    /**
     * 取消了
     */
    void onCancel();
}
