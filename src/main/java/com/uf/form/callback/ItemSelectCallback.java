/*
 * Callback receiving a tag string together with the BottomItem that was selected.
 */
package com.uf.form.callback;

import com.uf.form.bottomdialog.bean.BottomItem;

public interface ItemSelectCallback {
    void onItemSelected(String tag, BottomItem item);
}
