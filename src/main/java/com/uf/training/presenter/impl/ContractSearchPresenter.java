/*
 * ContractSubmitModel is built with the fragment and this presenter. It reports contracts through
 * showContracts and errors through showErrorMessage. Both go straight to the callback, as does any
 * product list.
 */
package com.uf.training.presenter.impl;

import com.uf.beanlibrary.common.ProductsBean;
import com.uf.beanlibrary.crms.ContractListBean;
import com.uf.training.callback.ContractProductCallback;
import com.uf.training.model.ContractSubmitContract;
import com.uf.training.fragments.ContractListFragment;
import com.uf.training.model.impl.ContractSubmitModel;
import com.uf.training.presenter.ContractPresenter;

import java.util.List;

/**
 * Presenter for the filtered contract list; it forwards a page load and relays products,
 * contracts and errors.
 */
public class ContractSearchPresenter implements ContractPresenter {
    private ContractProductCallback view;
    private ContractSubmitContract model;

    public ContractSearchPresenter(ContractListFragment fragment, ContractProductCallback callback) {
        this.view = callback;
        this.model = new ContractSubmitModel(fragment, this);
    }

    /**
     * This method is not marked as an override. clearProducts uses it, as can any caller holding
     * this concrete type, to push a product list to the view.
     */
    public void showProducts(List<ProductsBean> products) {
        view.showProducts(products);
    }

    @Override
    public void clearProducts() {
        // Clearing sends null rather than an empty list, so the callback's showProducts receives
        // null in this case.
        showProducts(null);
    }

    @Override
    public void loadContracts(String status, String managerUser, String signBeginDate, String signEndDate, String productType,
                              String customerId, String customerName, String orderType, String page, String size) {
        // The ten values are passed positionally, in the order of the contract list request's
        // filters.
        model.loadContracts(status, managerUser, signBeginDate, signEndDate, productType, customerId, customerName, orderType, page, size);
    }

    @Override
    public void showContracts(List<ContractListBean> list) {
        view.showContracts(list);
    }

    @Override
    public void showErrorMessage(String s) {
        // Errors reach the view through showError.
        view.showError(s);
    }
}
