/*
 * Backs a customer creation form with three requests: create the customer, load the managers for a
 * flow id, and upload a file. Customer creation and the manager lookup carry the session token and
 * are bound to the fragment's DESTROY event. The upload sends the built multipart body with
 * neither. The String result of the creation and the String result of the upload go to separate
 * view callbacks.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.crms.ManagerListBean;
import com.uf.training.contract.ManagerContract;
import com.uf.training.fragments.CustomerAddFragment;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ManagerModel implements ManagerContract.Submitter {
    private CustomerAddFragment repository;
    private ManagerContract.ManagerLoader view;

    public ManagerModel(CustomerAddFragment repository, ManagerContract.ManagerLoader view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void showSubmitResult(HashMap<String, Object> param) {
        // Adds the token to the caller's map, overwriting any existing "token" entry.
        param.put( "token", UserRoleUtils.getToken() );

        ApiManager.getInstance().getProxyApiService().createCustomer( param )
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

                    public void onSuccess(ApiModel<String> model) {
                        // getData is passed on as a String. The cast in onNext does not check that
                        // type, so another payload would fail here with a ClassCastException.
                        view.onSubmitSuccess( model.getData() );
                    }
                } );
    }

    @Override
    public void showSubmitMessage(String flowId) {
        // flowId is sent as the second argument, and the managers come back as a list for
        // showManagers.
        ApiManager.getInstance().getProxyApiService().getManagerUsers( UserRoleUtils.getToken(), flowId )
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
                        // Manager lookup errors use showManagerError, kept apart from the
                        // showErrorMessage used by the other two requests.
                        view.showManagerError( e.getDisplayMessage() );
                    }

                    public void onSuccess(ApiModel<List<ManagerListBean>> model) {
                        view.showManagers( model.getData() );
                    }
                } );
    }

    @Override
    public void submitParts(MultipartBody.Builder builder) {
        // builder.build() runs on the calling thread before subscribeOn takes effect. The request
        // is not composed with bindUntilEvent, so its callbacks are not cut off when the fragment
        // is destroyed.
        ApiManager.getInstance().getProxyApiService().uploadFile( builder.build() )
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe(new ApiSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        onSuccess( (ApiModel) o );
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showErrorMessage( e.getDisplayMessage() );
                    }

                    public void onSuccess(ApiModel<String> model) {
                        view.onUploadSuccess( model.getData() );
                    }
                });
    }
}
