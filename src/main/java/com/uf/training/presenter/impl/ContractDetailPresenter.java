package com.uf.training.presenter.impl;

import com.uf.beanlibrary.crms.ContractListDetailBean;
import com.uf.training.callback.ContractDetailCallback;
import com.uf.training.model.ContractDetailContract;
import com.uf.training.fragments.ContractDetailDataSource;
import com.uf.training.model.impl.ContractDetailModel;
import com.uf.training.presenter.ContractDetailView;

/**
 * Presenter for contract detail; it loads, audits, applies for an audit again and relays loading, error and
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
    public void loadContract(String contractId) {
        model.loadContractDetail(contractId);
    }

    @Override
    public void showContractDetail(ContractListDetailBean contractListBean) {
        view.showContractDetail(contractListBean);
    }

    @Override
    public void auditContract(String id, String status) {
        model.auditContract(id, status);
    }

    @Override
    public void submitContract(String id) {
        // Applies for the contract's audit again.
        model.resubmitContract(id);
    }

    @Override
    public void hideLoading() {
        view.hideLoading();
    }

    @Override
    public void showMessage(String msg) {
        view.showError(msg);
    }

    @Override
    public void refresh() {
        // Asks the callback to reload, e.g. after an audit.
        view.onRefresh();
    }
}
