/*
 * Declares the opportunity detail screen contract: the detail is loaded by opportunity id and the
 * link men by customer id, and each is shown by its own call.
 */
package com.uf.training.presenter;

import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.beanlibrary.crms.BusinessListDetailBean;

import java.util.List;

public interface BusinessDetailView {
    void showBusinessDetail(BusinessListDetailBean detailBean);

    void showMessage(String msg);

    void showLinkMen(List<AllLinkManBean> manBeanList);

    void loadBusinessDetail(String opptyId);

    void loadLinkMen(String customerId);
}
