/*
 * Bean pairing a key string and a value string with an int position, on top of the fields
 * inherited from BaseEntity; all access goes through plain getters and setters.
 */
package com.uf.form.bean;

public class ChooseItemValueEntity extends BaseEntity {

    private String chooseItemKey;
    private String chooseItemValue;
    /**
     * Stays 0 until set; nothing here checks its range.
     */
    private int chooseItemPosition;

    public String getChooseItemKey() {
        return chooseItemKey;
    }

    public void setChooseItemKey(String chooseItemKey) {
        this.chooseItemKey = chooseItemKey;
    }

    public String getChooseItemValue() {
        return chooseItemValue;
    }

    public void setChooseItemValue(String chooseItemValue) {
        this.chooseItemValue = chooseItemValue;
    }

    public int getChooseItemPosition() {
        return chooseItemPosition;
    }

    public void setChooseItemPosition(int chooseItemPosition) {
        this.chooseItemPosition = chooseItemPosition;
    }
}
