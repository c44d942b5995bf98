/*
 * A section list entry that is either a header row with a title string or a row wrapping one
 * ManagerOrderBean.
 */
package com.uf.training.datastruts;

import com.chad.library.adapter.base.entity.SectionEntity;

public class SelectManagerBean extends SectionEntity<ManagerOrderBean> {
    public SelectManagerBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SelectManagerBean(ManagerOrderBean managerOrderBean) {
        super(managerOrderBean);
    }
}
