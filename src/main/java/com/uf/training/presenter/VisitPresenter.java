package com.uf.training.presenter;

import com.uf.beanlibrary.crms.VisitListBean;

import java.util.List;

/**
 * Visit list screen: the fragment loads a page of visits; the model hands back the visits or an
 * error message.
 */
public interface VisitPresenter {

    /**
     * Takes the same ten filters, in the same order, as VisitListContract.loadVisits.
     */
    void loadVisits(String managerUser, String status, String planBeginDate, String planEndDate, String opptyId,
                    String customerId, String customerName, String orderType, String page, String size);

    /**
     * The model calls this back with one page of visits.
     */
    void showVisits(List<VisitListBean> list);

    void showMessage(String msg);
}
