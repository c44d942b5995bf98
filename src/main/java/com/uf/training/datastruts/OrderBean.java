package com.uf.training.datastruts;

/**
 * One row of a sort (or process) popup: the id sent to the server and the text shown.
 */
public class OrderBean {
    private String id;
    private String orderType;
    /**
     * Marks the highlighted row. Nothing in this class ensures that only one row of a popup is
     * selected.
     */
    private boolean select;

    /**
     * Leaves id and orderType null and select false until the setters fill them.
     */
    public OrderBean() {
    }

    public OrderBean(String id, String orderType, boolean select) {
        this.id = id;
        this.orderType = orderType;
        this.select = select;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
