/*
 * Loads a customer's contracts in pages. The three arguments are packed into a map and handed to
 * the model. The model returns the list through showContracts or a message through showMessage,
 * and both are relayed to the callback.
 */
package com.uf.training.presenter.impl;

import com.uf.beanlibrary.crms.ContractListBean;
import com.uf.training.callback.ContractListCallback;
import com.uf.training.model.ContractListContract;
import com.uf.training.fragments.AllContractFragment;
import com.uf.training.presenter.ContractListView;

import java.util.HashMap;
import java.util.List;

public class ContractListPresenter implements ContractListView {
    private ContractListCallback view;
    private ContractListContract model;

    public ContractListPresenter(AllContractFragment fragment, ContractListCallback view) {
        this.view = view;
        // This model's constructor takes the presenter first and the fragment second.
        this.model = new com.uf.training.model.impl.ContractListPresenter(this, fragment);
    }

    @Override
    public void loadContracts(String customerId, String page, String size) {
        // A fresh map is built on each call, so no filter values carry over from one page request
        // to the next.
        HashMap<String, Object> map = new HashMap<>();
        // The map keys are what the model receives.
        map.put("customerId", customerId);
        map.put("page", page);
        map.put("size", size);
        // Page and size go into the map as strings, not numbers.
        model.loadContracts(map);
    }

    @Override
    public void showContracts(List<ContractListBean> list) {
        view.showContracts(list);
    }

    @Override
    public void showMessage(String s) {
        view.showError(s);
    }
}
