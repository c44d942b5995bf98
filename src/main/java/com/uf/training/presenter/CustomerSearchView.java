package com.uf.training.presenter;

import com.uf.beanlibrary.crms.CustomerBean;

import java.util.List;

/**
 * Contract for customer search; the work-age range and position bound the query.
 */
public interface CustomerSearchView{
    void showMessage(String msg);

    void searchCustomers(String customerName, String customerTagId, String status,int beginWorkAge,int endWorkAge,int position);

    void showCustomers(List<CustomerBean> businessMiningBeans);
}
