/*
 * Drives a contract detail screen with three token-authenticated requests: fetch the detail, post
 * an audit status, and apply for the audit again. Each request runs on an I/O thread, calls back
 * on the main thread and is cut off when the data source fragment is destroyed. Results flow one
 * way into the view. The detail goes to showContractDetail, a saved audit triggers refresh, and a
 * resubmission only hides the loading indicator.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.crms.ContractListDetailBean;
import com.uf.training.fragments.ContractDetailDataSource;
import com.uf.training.model.ContractDetailContract;
import com.uf.training.presenter.ContractDetailView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads a contract's details, audits it and applies for its audit again. Every error goes to
 * view.showMessage.
 */
public class ContractDetailModel implements ContractDetailContract {
    /**
     * Provides bindUntilEvent for the three requests; no data is read from it here.
     */
    private ContractDetailDataSource repository;
    private ContractDetailView view;

    public ContractDetailModel(ContractDetailDataSource repository, ContractDetailView view) {
        this.repository = repository;
        this.view = view;
    }

    /**
     * 加载合同详情
     */
    @Override
    public void loadContractDetail(String contractId) {
        // The token is fetched on every call rather than stored, so each request carries the token
        // current at that moment.
        ApiManager.getInstance().getProxyApiService().getContractDetail( UserRoleUtils.getToken(), contractId )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose( repository.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe( new ApiSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        // The cast checks only the ApiModel class. Because generics are erased, a
                        // payload of another type would first fail with a ClassCastException where
                        // getData is handed to showContractDetail.
                        onSuccess( (ApiModel) o );
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        // Uses getMessage rather than the getDisplayMessage used by the other
                        // models in this package, and the same holds for all three handlers of
                        // this class.
                        view.showMessage( e.getMessage() );
                    }

                    public void onSuccess(ApiModel<ContractListDetailBean> model) {
                        view.showContractDetail( model.getData() );
                    }
                });
    }

    /**
     * 审核合同
     */
    @Override
    public void auditContract(String contractId, String status) {
        // status is passed through as given; no value is checked here.
        ApiManager.getInstance().getProxyApiService().auditContract( UserRoleUtils.getToken(), contractId, status )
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
                        view.showMessage( e.getMessage() );
                    }

                    public void onSuccess(ApiModel model ) {
                        // After the audit is saved, the view is told to refresh. The response
                        // body is ignored.
                        view.refresh();
                    }
                } );
    }

    @Override
    public void resubmitContract(String contractId) {
        // Resubmission calls checkContractApply with only the token and the contract id.
        ApiManager.getInstance().getProxyApiService().checkContractApply( UserRoleUtils.getToken(), contractId )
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
                        view.showMessage( e.getMessage() );
                    }

                    public void onSuccess(ApiModel model) {
                        // A successful request only hides the loading indicator. No data is read
                        // from the response.
                        view.hideLoading();
                    }
                } );
    }
}
