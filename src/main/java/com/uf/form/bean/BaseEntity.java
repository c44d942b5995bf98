/*
 * Serializable base bean holding four String fields and an int themeColor, each reached through a
 * plain getter and setter; ChooseItemValueEntity extends it and inherits all of them.
 */
package com.uf.form.bean;

import java.io.Serializable;

public class BaseEntity implements Serializable {

    /**
     * Fixed serialization version; changing it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String UName;
    private String UPhoto;
    private String UDept;
    private String USex;
    /**
     * Stays 0 until setThemeColor is called.
     */
    private int themeColor;

    public int getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public String getUName() {
        return UName;
    }

    public void setUName(String UName) {
        this.UName = UName;
    }

    public String getUPhoto() {
        return UPhoto;
    }

    public void setUPhoto(String UPhoto) {
        this.UPhoto = UPhoto;
    }

    public String getUDept() {
        return UDept;
    }

    public void setUDept(String UDept) {
        this.UDept = UDept;
    }

    public String getUSex() {
        return USex;
    }

    public void setUSex(String USex) {
        this.USex = USex;
    }
}
