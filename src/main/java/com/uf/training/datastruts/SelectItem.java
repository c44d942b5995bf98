package com.uf.training.datastruts;

/**
 * One choice of a filter grid: the group it belongs to, its label and the type sent to the server.
 */
public class SelectItem {
    private int group;
    private String itemName;
    private String type;
    private boolean select;

    /**
     * select starts false. group has no setter and stays fixed, while the label and type can
     * change later.
     */
    public SelectItem(int group, String itemName, String type) {
        this.group = group;
        this.itemName = itemName;
        this.type = type;
    }

    public int getGroup() {
        return group;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
