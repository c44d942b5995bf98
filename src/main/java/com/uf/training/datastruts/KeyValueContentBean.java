package com.uf.training.datastruts;

import android.view.View;

/**
 * One line of a key-value card, with an optional "more" link ("" = none) and its click listener.
 */
public class KeyValueContentBean {
    private String text;
    private String moreText;
    private View.OnClickListener listener;

    public KeyValueContentBean(String text) {
        // A null listener always comes with "" as the link text, so a plain row never carries a
        // click handler.
        this(text, "", null);
    }

    public KeyValueContentBean(String text, String moreText, View.OnClickListener listener) {
        this.text = text;
        this.moreText = moreText;
        this.listener = listener;
    }

    public String getText() {
        return text;
    }

    public String getMoreText() {
        return moreText;
    }

    public View.OnClickListener getListener() {
        return listener;
    }
}
