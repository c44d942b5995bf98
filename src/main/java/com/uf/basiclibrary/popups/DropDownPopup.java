/*
 * Wraps a PopupWindow that is sized and styled once in the constructor, gets its anchor and
 * content from attach, and is shown by show. attach must run before show, because show passes the
 * stored anchor to the platform call.
 */
package com.uf.basiclibrary.popups;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup showing a content view below its anchor, or over the whole screen.
 */
public class DropDownPopup extends PopupWindow {

    private final boolean fullScreen;
    private View anchor;

    public DropDownPopup(Context context, boolean fullScreen) {
        super(context);
        this.fullScreen = fullScreen;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The 0x66 alpha keeps the black backdrop partly see-through.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
    }

    public void attach(View anchor, View content) {
        this.anchor = anchor;
        setContentView(content);
    }

    public void show() {
        if (fullScreen) {
            // In full-screen mode the popup is pinned to the top of the anchor's window. Otherwise
            // it drops down just below the anchor.
            showAtLocation(anchor, Gravity.TOP, 0, 0);
        } else {
            showAsDropDown(anchor);
        }
    }
}
