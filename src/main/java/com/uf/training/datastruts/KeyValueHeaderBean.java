package com.uf.training.datastruts;

import android.view.View;

/**
 * Header of a key-value card: a title and an optional icon (0 = none) with its click listener.
 */
public class KeyValueHeaderBean {
    private String title;
    private int icon;
    private View.OnClickListener listener;

    public KeyValueHeaderBean(String title) {
        // Title-only header with icon 0 and no listener. The three-argument form still accepts a
        // listener when icon is 0.
        this(title, 0, null);
    }

    public KeyValueHeaderBean(String title, int icon, View.OnClickListener listener) {
        this.title = title;
        this.icon = icon;
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public View.OnClickListener getListener() {
        return listener;
    }
}
