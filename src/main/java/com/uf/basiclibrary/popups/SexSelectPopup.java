/*
 * Shows a two-row list dialog and reports the tapped row to the listener as a 1-based index.
 */
package com.uf.basiclibrary.popups;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.uf.basiclibrary.popups.listener.OnIndexSelectListener;

/**
 * Picks the sex: index 1 男, 2 女.
 */
public class SexSelectPopup extends DialogFragment {

    private OnIndexSelectListener listener;

    public void setOnIndexSelectListener(OnIndexSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(new String[]{"男", "女"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is 0-based, so row 0 becomes 1 and row 1 becomes 2.
                        // setOnIndexSelectListener must be called before the user taps a row.
                        listener.onIndexSelected(which + 1);
                    }
                })
                .create();
    }

    public void show(FragmentManager manager) {
        // The fixed tag "sex" identifies this fragment in the manager.
        show(manager, "sex");
    }
}
