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
 * Presenter for contract creation with products; it forwards the submission and relays products,
 * contracts and errors.
 */
public class ContractSearchPresenter implements ContractPresenter {
    private ContractProductCallback view;
    private ContractSubmitContract model;

    public ContractSearchPresenter(ContractListFragment fragment, ContractProductCallback callback) {
        this.view = callback;
        this.model = new ContractSubmitModel(fragment, this);
    }

    public void showProducts(List<ProductsBean> products) {
        view.showProducts(products);
    }

    @Override
    public void clearProducts() {
        // Passing null rather than an empty list, so the callback must accept null as no products.
        showProducts(null);
    }

    @Override
    public void submitContract(String contractNumber, String signDate, String customerId, String managerUserId, String expectedAmount,
                               String realAmount, String remark, String selectedProduct, String selectedProductPrice, String selectedProductNumber) {
        // The ten values are passed positionally; product, price and number arrive as single
        // strings.
        model.submitContract(contractNumber, signDate, customerId, managerUserId, expectedAmount, realAmount, remark, selectedProduct, selectedProductPrice, selectedProductNumber);
    }

    @Override
    public void showContracts(List<ContractListBean> list) {
        view.showContracts(list);
    }

    @Override
    public void showErrorMessage(String s) {
        // Model messages appear on the callback as errors.
        view.showError(s);
    }
}
