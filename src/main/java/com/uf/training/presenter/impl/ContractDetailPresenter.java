package com.uf.training.presenter.impl;

import com.uf.beanlibrary.crms.ContractListDetailBean;
import com.uf.training.callback.ContractDetailCallback;
import com.uf.training.model.ContractDetailContract;
import com.uf.training.fragments.ContractDetailDataSource;
import com.uf.training.model.impl.ContractDetailModel;
import com.uf.training.presenter.ContractDetailView;

/**
 * Presenter for contract detail; it loads, saves remarks, cancels and relays loading, error and
 * refresh signals.
 */
public class ContractDetailPresenter implements ContractDetailView {
    private ContractDetailCallback view;
    private ContractDetailContract model;

    public ContractDetailPresenter(ContractDetailDataSource fragment, ContractDetailCallback view) {
        this.view = view;
        this.model = new ContractDetailModel(fragment, this);
    }

    @Override
    public void showMessage(String id) {
        // The argument is the contract id to load.
        model.loadContractDetail(id);
    }

    @Override
    public void showContractDetail(ContractListDetailBean contractListBean) {
        view.showContractDetail(contractListBean);
    }

    @Override
    public void showResult(String id, String remark) {
        // Despite the name, this saves a remark on the contract.
        model.saveContractRemark(id, remark);
    }

    @Override
    public void submitContract(String id) {
        // Despite the name, this cancels the contract with the given id.
        model.cancelContract(id);
    }

    @Override
    public void hideLoading() {
        view.hideLoading();
    }

    @Override
    public void loadContract(String s) {
        view.showError(s);
    }

    @Override
    public void refresh() {
        // Asks the callback to reload, e.g. after a remark save or cancel.
        view.onRefresh();
    }
}
