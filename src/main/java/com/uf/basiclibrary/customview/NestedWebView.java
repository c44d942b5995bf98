package com.uf.basiclibrary.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the help pages.
 */
public class NestedWebView extends WebView {

    /**
     * Adds nothing to WebView; layouts inflate it through this constructor.
     */
    public NestedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
