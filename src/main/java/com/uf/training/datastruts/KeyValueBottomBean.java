package com.uf.training.datastruts;

import android.view.View;

/**
 * Bottom link of a key-value card: its text and click listener.
 */
public class KeyValueBottomBean {
    /**
     * Both fields are set once in the constructor. There are no setters and no null checks.
     */
    private String text;
    private View.OnClickListener listener;

    public KeyValueBottomBean(String text, View.OnClickListener listener) {
        this.text = text;
        this.listener = listener;
    }

    public String getText() {
        return text;
    }

    public View.OnClickListener getListener() {
        return listener;
    }
}
