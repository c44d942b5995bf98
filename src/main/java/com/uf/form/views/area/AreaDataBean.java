package com.uf.form.views.area;

import java.util.List;

/**
 * One area from location.json: a province, city or district, with its children in list.
 */
public class AreaDataBean {

    private String id;
    private String name;
    private List<AreaDataBean> list;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<AreaDataBean> getList() {
        return list;
    }
}
