/*
 * Receives BottomItem lists, as items or as options, plus an error string and a hideLoading
 * signal.
 */
package com.uf.training.callback;

import com.uf.form.bottomdialog.bean.BottomItem;

import java.util.List;

public interface BottomDialogCallback {

    void showDialogItems(List<BottomItem> bottomItems);

    void showDialogOptions(List<BottomItem> bottomItems);

    void showError(String error);

    void hideLoading();
}
