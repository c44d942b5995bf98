/*
 * Declares the visit detail contract: a visit is loaded by visit id and its link men by customer
 * id, and each is shown by a separate call.
 */
package com.uf.training.presenter;

import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.beanlibrary.crms.VisitListDetailBean;

import java.util.List;

public interface VisitDetailView {
    void showVisitDetail(VisitListDetailBean bean);

    void showMessage(String msg);

    void showLinkMen(List<AllLinkManBean> manBeanList);

    void loadVisitDetail(String visitId);

    void loadLinkMen(String customerId);
}
