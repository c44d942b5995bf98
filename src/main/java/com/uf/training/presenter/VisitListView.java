/*
 * Declares the visit list contract; applyFilter takes the filter as a key-value map, and
 * showVisits receives a list of visit beans.
 */
package com.uf.training.presenter;

import com.uf.beanlibrary.crms.VisitListBean;

import java.util.HashMap;
import java.util.List;

public interface VisitListView {
    void showMessage(String msg);

    void applyFilter(HashMap<String,Object> customerMap);

    void showVisits(List<VisitListBean> visitListBeanList);
}
