/*
 * Shows a list dialog and reports the picked row to the listener as 1 for the camera row and 2 for
 * the gallery row.
 */
package com.uf.basiclibrary.customview;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.uf.basiclibrary.customview.listener.TabSelectListener;

/**
 * Asks where a picture comes from: 1 the camera, 2 the gallery.
 */
public class PhotoPickDialog extends DialogFragment {

    /**
     * Empty until init() fills it, so init must run before the dialog is created, or the list
     * shows no rows.
     */
    private String[] items = {};
    private TabSelectListener listener;

    public void init() {
        items = new String[]{"拍照", "从相册选择"};
    }

    public void setOnSelectListener(TabSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the 0-based row index, so adding 1 gives the codes 1 and 2.
                        listener.onSelected(which + 1);
                    }
                })
                .create();
    }

    public void show(FragmentManager manager) {
        show(manager, "photo");
    }
}
