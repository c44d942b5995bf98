/*
 * Plain mutable holder for one dialog entry: a title and subtitle for display, a key and value
 * string pair, and an int position. Fields start as null or zero and change only through the
 * setters.
 */
package com.uf.form.bottomdialog.bean;

public class BottomItem {

    private String title;
    private String subtitle;
    private String key;
    private String value;
    private int position;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
