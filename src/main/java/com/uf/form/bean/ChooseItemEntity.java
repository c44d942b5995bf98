package com.uf.form.bean;

/**
 * One entry of a choose row (a user or a department): its id, shown name and icon.
 */
public class ChooseItemEntity {

    /**
     * All three fields are only read here and are null until set.
     */
    private String id;
    private String name;
    private String icon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
