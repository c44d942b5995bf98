/*
 * One growth record with date, height, weight, character, needs and remark, all held as strings.
 * It is Serializable, and CustomerDetailBean.GrowthRecordBean extends it, inheriting every field.
 */
package com.uf.beanlibrary.crms;

import java.io.Serializable;

public class AllGrowthRecordsBean implements Serializable {

    private String recordId;
    private String recordDate;
    private String height;
    private String weight;
    /**
     * Character and needs are single strings here, whereas ConstsBean holds them as lists of
     * name/type pairs.
     */
    private String character;
    private String needs;
    private String remark;

    public String getRecordId() {
        return recordId;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getCharacter() {
        return character;
    }

    public String getNeeds() {
        return needs;
    }

    public String getRemark() {
        return remark;
    }
}
