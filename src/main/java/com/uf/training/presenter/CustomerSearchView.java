package com.uf.training.presenter;

import com.uf.beanlibrary.crms.CustomerBean;

import java.util.List;

/**
 * Contract for customer search; the order type, page and page size bound the query.
 */
public interface CustomerSearchView{
    void showMessage(String msg);

    void searchCustomers(String name, String type, String managerUser,int orderType,int page,int size);

    void showCustomers(List<CustomerBean> businessMiningBeans);
}
