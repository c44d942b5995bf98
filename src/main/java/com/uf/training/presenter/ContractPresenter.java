package com.uf.training.presenter;

import com.uf.beanlibrary.crms.ContractListBean;

import java.util.List;

/**
 * Contract list screen: the fragment resets the product filter and loads a page of contracts; the
 * model hands back the contracts or an error message.
 */
public interface ContractPresenter {

    /**
     * The shown implementation sends null products, not an empty list.
     */
    void clearProducts();

    /**
     * Ten string filters in this order; page and size are strings too.
     */
    void loadContracts(String status, String managerUser, String signBeginDate, String signEndDate, String productType,
                        String customerId, String customerName, String orderType, String page, String size);

    /**
     * The model calls this back with one page of contracts.
     */
    void showContracts(List<ContractListBean> list);

    void showErrorMessage(String msg);
}
