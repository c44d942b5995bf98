/*
 * Receives contract and product lists through separate calls, as ContractListBean and ProductsBean
 * entries, plus an error string.
 */
package com.uf.training.callback;

import com.uf.beanlibrary.common.ProductsBean;
import com.uf.beanlibrary.crms.ContractListBean;

import java.util.List;

public interface ContractProductCallback {

    void showContracts(List<ContractListBean> contractListBeans);

    void showProducts(List<ProductsBean> productsBeans);

    void showError(String error);
}
