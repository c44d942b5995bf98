package com.uf.training.presenter;

import com.uf.beanlibrary.crms.BusinessListBean;
import com.uf.beanlibrary.crms.ContractListBean;
import com.uf.beanlibrary.crms.CustomerBean;
import com.uf.beanlibrary.crms.VisitListBean;

import java.util.List;

/**
 * Contract for a combined search screen with four result kinds: customers, businesses, visits and
 * contracts. Each kind has its own filter summary call and its own list call.
 */
public interface CrmSearchView {
    void showMessage(String msg);

    void showCustomerFilter(String advanceDate, String customerName, String category);

    void showCustomers(List<CustomerBean> businessMiningBeans);

    void showBusinessFilter(String advanceDate, String customerName, String category);

    void showBusinesses(List<BusinessListBean> beans);

    void showVisitFilter(String advanceDate, String customerName, String category);

    void showVisits(List<VisitListBean> beans);

    void showContractFilter(String advanceDate, String customerName, String category);

    void showContracts(List<ContractListBean> beans);
}
