package com.uf.basiclibrary.customview.tabs;

import android.support.v4.app.Fragment;

/**
 * One bottom tab: its icon, its text and the fragment it opens.
 */
public class TabEntity {

    private final int iconId;
    private final int textId;
    private final Fragment fragment;

    /**
     * iconId and textId are resource ids; the fragment is stored as given.
     */
    public TabEntity(int iconId, int textId, Fragment fragment) {
        this.iconId = iconId;
        this.textId = textId;
        this.fragment = fragment;
    }

    public int getIconId() {
        return iconId;
    }

    public int getTextId() {
        return textId;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
