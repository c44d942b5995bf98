/*
 * Single-method callback that hands over one selected BottomItem.
 */
package com.uf.form.bottomdialog.listener;

import com.uf.form.bottomdialog.bean.BottomItem;

public interface ItemSelectListener {
    void onItemSelected(BottomItem item);
}
