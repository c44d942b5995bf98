/*
 * Callback reporting a key and whether its toggle is now on.
 */
package com.uf.form.callback;

public interface ToggleCallback {
    void onToggle(String key, boolean isOn);
}
