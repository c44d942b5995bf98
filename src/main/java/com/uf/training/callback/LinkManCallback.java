/*
 * Receives a list of AllLinkManBean entries, one VisitListDetailBean through its own call, and an
 * error string.
 */
package com.uf.training.callback;

import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.beanlibrary.crms.VisitListDetailBean;

import java.util.List;

public interface LinkManCallback {

    void showLinkMen(List<AllLinkManBean> allLinkManBeans);

    void showVisitDetail(VisitListDetailBean visitListDetailBean);

    void showError(String error);
}
