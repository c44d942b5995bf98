/*
 * Receives a list of VisitListBean entries, and an error string through its own method.
 */
package com.uf.training.callback;

import com.uf.beanlibrary.crms.VisitListBean;

import java.util.List;

public interface VisitTimelineCallback {

    void showVisits(List<VisitListBean> visitListBeans);

    void showError(String error);
}
