/*
 * Saves a customer record: showSaveResult puts the session token into the caller's map and posts
 * it through addCustomerRecord. The request runs on an I/O thread, calls back on the main thread
 * and is bound to the growth record fragment's DESTROY event. Failures reach the approval view
 * through showError.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.training.contract.ApprovalContract;
import com.uf.training.fragments.GrowthRecordFragment;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProcessModel implements ApprovalContract.ApprovalSaver {
    /**
     * Used only to bind the request to the fragment's DESTROY event.
     */
    private GrowthRecordFragment repository;
    /**
     * Receives only showError and showLoading from this class.
     */
    private ApprovalContract.ApprovalLoader view;

    public ProcessModel(GrowthRecordFragment repository, ApprovalContract.ApprovalLoader view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void showSaveResult(HashMap<String, Object> param ) {
        // Mutates the caller's map, so the token stays in it after the call and replaces any
        // earlier value under that key.
        param.put( "token", UserRoleUtils.getToken() );

        ApiManager.getInstance().getProxyApiService().addCustomerRecord( param )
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
                        view.showError( e.getDisplayMessage() );
                    }

                    public void onSuccess(ApiModel model) {
                        // On success only showLoading is called. The response body is ignored.
                        view.showLoading();
                    }
                } );
    }
}
