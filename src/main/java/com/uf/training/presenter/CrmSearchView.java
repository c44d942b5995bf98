package com.uf.training.presenter;

import com.uf.beanlibrary.crms.BusinessListBean;
import com.uf.beanlibrary.crms.ContractListBean;
import com.uf.beanlibrary.crms.CustomerBean;
import com.uf.beanlibrary.crms.VisitListBean;

import java.util.List;

/**
 * Contract for a combined search screen with four result kinds: customers, businesses, visits and
 * contracts. Each kind has its own page load call and its own list call.
 */
public interface CrmSearchView {
    void showMessage(String msg);

    void loadCustomers(String name, String page, String size);

    void showCustomers(List<CustomerBean> businessMiningBeans);

    void loadBusinesses(String name, String page, String size);

    void showBusinesses(List<BusinessListBean> beans);

    void loadVisits(String name, String page, String size);

    void showVisits(List<VisitListBean> beans);

    void loadContracts(String name, String page, String size);

    void showContracts(List<ContractListBean> beans);
}
