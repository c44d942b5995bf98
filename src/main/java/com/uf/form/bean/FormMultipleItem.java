/*
 * Describes one row of a form shown in a multi-type list: getItemType returns the row's type code,
 * as MultiItemEntity requires, so the list adapter can pick a layout per row. Fluent setters
 * return this, so a row can be built in one chain such as new FormMultipleItem(EDIT_TEXT,
 * key).setName(name).setHint(hint). Callers read the row's value through getItemValue, which falls
 * back to the trimmed default when no value has been set. The remaining fields carry display and
 * input settings, location strings, an image list, and dropdown or choose lists for the row types
 * that use them.
 */
package com.uf.form.bean;

import android.text.InputType;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.uf.form.callback.ValueChangeListener;
import com.uf.form.bottomdialog.bean.BottomItem;

import java.util.List;

public class FormMultipleItem implements MultiItemEntity {
    /**
     * Row type code; set by the constructor and changeable later through setItemType.
     */
    private int itemType;
    private String itemName;
    private String itemKey;
    private String itemValue;
    private String itemHint;
    private String itemDefaultValue;
    private String itemDropDownKey;
    private List<BottomItem> itemDropDownList;
    private List<ChooseItemEntity> itemChooseList;
    private boolean itemMust;
    /**
     * Defaults to plain text input from android.text.InputType.
     */
    private int itemInputType = InputType.TYPE_CLASS_TEXT;
    /**
     * -1 until set, which matches no constant here; VALIDATE_REQUIRED is 1.
     */
    private int itemValidateType = -1;
    /**
     * 0 until setMaxLength is called.
     */
    private int maxLength;
    private String address;
    private String longitude;
    private String latitude;
    private String tag;
    private ValueChangeListener onValueChanged;
    private String itemValueTag;
    private List<String> imgList;
    private boolean mClearAddMap;
    private int nameTvColor;
    private String labelTitle;
    private int bgColor;
    /**
     * Both year bounds start at 0 until set through their fluent setters.
     */
    private int maxYear = 0;
    private int minYear = 0;

    /**
     * Row type codes run from 1 to 22.
     */
    public static final int TEXT_VIEW = 1, EDIT_TEXT = 2, IMG_TEXT = 3, SELECT_DATE = 4, SELECT_DATETIME = 5,
            SELECT_TIME = 6, SELECT_NUMBER = 7, TEXT_AREA = 8, SELECT_LOCATION = 9, SELECT_SWTICH = 10, SELECT_HEAD = 11,
            SELECT_HEAD_TITLE = 12, SELECT_SMS_CODE = 13, SELECT_ATTACHMENT = 14, HIDDEN = 15, SEPARATOR = 16, SELECT_CHOOSE_IMG = 17,
            SELECT_CHOOSE_JUMP = 18, SELECT_LABEL = 19, SELECT_AREA = 20, SELECT_WEEK_TIME = 21, ADD_SCHOOLTIME = 22;

    /**
     * Chooser codes sit at 91 to 95, apart from the row type range 1 to 22.
     */
    public static final int SELECT_CHOOSE_ALL = 93, SELECT_CHOOSE = 94, SELECT_CHOOSE_DEPT = 91;

    public final static int SELECT_DROPDOWN = 3;
    public static final int SELECT_CHOOSE_USER = 92;
    public static final int SELECT_CHOOSE_ITEM = 95;

    public static final int VALIDATE_REQUIRED = 1;

    public static final int IMG_SPAN_SIZE = 1, TEXT_SPAN_SIZE = 3, IMG_TEXT_SPAN_SIZE = 4, IMG_TEXT_SPAN_SIZE_MIN = 2;

    public FormMultipleItem(int itemType) {
        this.itemType = itemType;
        // Uses an empty key rather than null, so getItemKey returns "" for a row built this way
        // unless setItemKey changes it.
        this.itemKey = "";
    }

    public FormMultipleItem(int itemType, String itemKey) {
        this.itemType = itemType;
        // The key is stored as given; a null passed here stays null.
        this.itemKey = itemKey;
    }

    public FormMultipleItem setName(String name) {
        this.itemName = name;
        return this;
    }

    public FormMultipleItem setDefaultValue(String defaultVal) {
        this.itemDefaultValue = defaultVal;
        // Only this setter trims: " 10 " is stored as "10", while null or "" is kept unchanged.
        if (!TextUtils.isEmpty(itemDefaultValue))
            itemDefaultValue = itemDefaultValue.trim();
        return this;
    }

    public FormMultipleItem setHint(String hint) {
        this.itemHint = hint;
        return this;
    }

    public FormMultipleItem setDropDownKey(String dropDownKey) {
        this.itemDropDownKey = dropDownKey;
        return this;
    }

    public FormMultipleItem setDropDownList(List<BottomItem> dropDownList) {
        this.itemDropDownList = dropDownList;
        return this;
    }

    public FormMultipleItem setValueChangeListener(ValueChangeListener valueChanged) {
        this.onValueChanged = valueChanged;
        return this;
    }

    public boolean isItemMust() {
        return itemMust;
    }

    public FormMultipleItem setItemMust(boolean itemMust) {
        this.itemMust = itemMust;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public FormMultipleItem setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    /**
     * A non-empty default fills an empty itemValue; a value set with setItemValue is kept. A null
     * value comes back as "".
     */
    public String getItemValue() {
        // Writes "" back into the field, so reading the value also normalises the stored state.
        if (itemValue == null) itemValue = "";
        // The default is copied into the field: with itemValue "" and default "5", this call
        // stores and returns "5", and later reads keep "5" even if the default changes afterwards.
        if (itemValue.isEmpty() && !TextUtils.isEmpty(itemDefaultValue)) itemValue = itemDefaultValue;
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

    public String getItemHint() {
        return itemHint;
    }

    public FormMultipleItem setItemHint(String itemHint) {
        this.itemHint = itemHint;
        return this;
    }

    public String getItemDefaultValue() {
        return itemDefaultValue;
    }

    /**
     * Unlike setDefaultValue, this stores the string untrimmed and returns nothing, so it cannot
     * be chained.
     */
    public void setItemDefaultValue(String itemDefaultValue) {
        this.itemDefaultValue = itemDefaultValue;
    }

    public List<BottomItem> getItemDropDownList() {
        return itemDropDownList;
    }

    public List<ChooseItemEntity> getItemChooseList() {
        return itemChooseList;
    }

    public void setItemChooseList(List<ChooseItemEntity> itemChooseList) {
        this.itemChooseList = itemChooseList;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public FormMultipleItem setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Read through MultiItemEntity to choose the view type for this row.
     */
    @Override
    public int getItemType() {
        return itemType;
    }


    public int getItemInputType() {
        return itemInputType;
    }

    public FormMultipleItem setItemInputType(int itemInputType) {
        this.itemInputType = itemInputType;
        return this;
    }

    public int getItemValidateType() {
        return itemValidateType;
    }

    public void setItemValidateType(int itemValidateType) {
        this.itemValidateType = itemValidateType;
    }


    public List<String> getImgList() {
        return imgList;
    }

    public FormMultipleItem setImgList(List<String> imgList) {
        this.imgList = imgList;
        return this;
    }

    public boolean isClearAddMap() {
        return mClearAddMap;
    }

    public FormMultipleItem setClearAddMap(boolean clearAddMap) {
        mClearAddMap = clearAddMap;
        return this;
    }

    public int getNameTvColor() {
        return nameTvColor;
    }

    public FormMultipleItem setNameTvColor(int nameTvColor) {
        this.nameTvColor = nameTvColor;
        return this;
    }

    public String getItemValueTag() {
        return itemValueTag;
    }

    public FormMultipleItem setItemValueTag(String itemValueTag) {
        this.itemValueTag = itemValueTag;
        return this;
    }

    public String getLabelTitle() {
        return labelTitle;
    }

    public FormMultipleItem setLabelTitle(String labelTitle) {
        this.labelTitle = labelTitle;
        return this;
    }

    public int getBgColor() {
        return bgColor;
    }

    public FormMultipleItem setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public int getMaxYear() {
        return maxYear;
    }

    public FormMultipleItem setMaxYear(int maxYear) {
        this.maxYear = maxYear;
        return this;
    }

    public int getMinYear() {
        return minYear;
    }

    public FormMultipleItem setMinYear(int minYear) {
        this.minYear = minYear;
        return this;
    }
}
