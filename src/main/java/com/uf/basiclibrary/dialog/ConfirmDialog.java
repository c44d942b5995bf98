/*
 * Wraps an AlertDialog whose positive button, once shown, calls the listener instead of closing
 * the dialog. The negative button keeps the default behavior and closes it.
 */
package com.uf.basiclibrary.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * A question with 确定 / 取消; 确定 goes to the listener, which dismisses the dialog itself.
 */
public class ConfirmDialog {

    public interface OnConfirmListener {
        void onConfirm(View view);
    }

    private final AlertDialog dialog;
    private OnConfirmListener listener;

    public ConfirmDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
    }

    public void setTitleText(String title) {
        dialog.setTitle(title);
    }

    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public void show() {
        // getButton only returns the button after show. The click listener set here replaces the
        // built-in one that would dismiss, so with no listener set, 确定 does nothing and leaves the
        // dialog open.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(v);
                }
            }
        });
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
