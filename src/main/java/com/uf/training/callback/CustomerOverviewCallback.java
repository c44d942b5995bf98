/*
 * Receives four separate list results (customers, businesses, visits and contracts, each as its
 * own bean list) plus a shared error string. Each list arrives through its own method, and the
 * interface sets no order among them, so implementers must handle them in any sequence.
 */
package com.uf.training.callback;

import com.uf.beanlibrary.crms.BusinessListBean;
import com.uf.beanlibrary.crms.ContractListBean;
import com.uf.beanlibrary.crms.CustomerBean;
import com.uf.beanlibrary.crms.VisitListBean;

import java.util.List;

public interface CustomerOverviewCallback {

    void showCustomers(List<CustomerBean> customerBeans);

    void showBusinesses(List<BusinessListBean> businessListBeans);

    void showVisits(List<VisitListBean> visitListBeans);

    void showContracts(List<ContractListBean> contractListBeans);

    void showError(String error);
}
