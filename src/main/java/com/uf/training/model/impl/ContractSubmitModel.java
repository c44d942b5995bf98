/*
 * Fetches a filtered, paged contract list for the contract list screen and hands the result to the
 * presenter. All ten filter arguments are forwarded unchanged and in order after the session
 * token. The request runs on an I/O thread, reports on the main thread and stops when the list
 * fragment is destroyed.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.crms.ContractListBean;
import com.uf.training.fragments.ContractListFragment;
import com.uf.training.model.ContractSubmitContract;
import com.uf.training.presenter.ContractPresenter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContractSubmitModel implements ContractSubmitContract {
    private ContractListFragment repository;
    /**
     * The presenter receives the list through showContracts and errors through showErrorMessage.
     */
    private ContractPresenter view;

    public ContractSubmitModel(ContractListFragment repository, ContractPresenter view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void loadContracts(String status, String managerUser, String signBeginDate, String signEndDate, String productType,
                              String customerId, String customerName, String orderType, String page, String size ) {
        // Every filter, including page and size, is a String passed as is with no check here. What
        // an empty or null filter means is left to the API service.
        ApiManager.getInstance().getProxyApiService().getContractList( UserRoleUtils.getToken(), status,
                managerUser, signBeginDate, signEndDate, productType,
                customerId, customerName, orderType, page, size )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose( repository.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe( new ApiSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        onSuccess( (ApiModel) o );
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showErrorMessage( e.getDisplayMessage() );
                    }

                    public void onSuccess(ApiModel<List<ContractListBean>> model) {
                        // Passes getData straight through, with no null or empty check.
                        view.showContracts( model.getData() );
                    }
                });
    }
}
