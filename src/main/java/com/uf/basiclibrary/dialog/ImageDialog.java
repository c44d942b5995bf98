/*
 * Wraps an AlertDialog with an icon, title and message. After show, 确定 calls only the ok listener
 * and leaves the dialog open, while 取消 dismisses first and then calls the cancel listener.
 */
package com.uf.basiclibrary.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * A result with an icon, a tip and a question, answered with 确定 / 取消.
 */
public class ImageDialog {

    public interface OkListener {
        void onOk(View view);
    }

    public interface CancelListener {
        void onCancel(View view);
    }

    private final AlertDialog dialog;
    private OkListener okListener;
    private CancelListener cancelListener;

    public ImageDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
    }

    public void setIconResource(int resId) {
        dialog.setIcon(resId);
    }

    public void setTipsText(String tips) {
        dialog.setMessage(tips);
    }

    public void setTitleText(String title) {
        dialog.setTitle(title);
    }

    public void setOnOkClickListener(OkListener listener) {
        okListener = listener;
    }

    public void setOnCancelClickListener(CancelListener listener) {
        cancelListener = listener;
    }

    public void show() {
        // Buttons exist only after show, and the handlers set here replace the dialog's own
        // dismissing ones. Closing on 确定 is therefore up to the ok listener through dismiss().
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okListener.onOk(v);
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the listener runs with the dialog already
                // closed.
                dialog.dismiss();
                cancelListener.onCancel(v);
            }
        });
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
