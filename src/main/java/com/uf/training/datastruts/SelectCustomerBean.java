/*
 * A section list entry that is either a header row carrying a title string or a row wrapping one
 * CustomerOrderBean.
 */
package com.uf.training.datastruts;

import com.chad.library.adapter.base.entity.SectionEntity;

public class SelectCustomerBean extends SectionEntity<CustomerOrderBean> {
    public SelectCustomerBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SelectCustomerBean(CustomerOrderBean customerOrderBean) {
        super(customerOrderBean);
    }
}
