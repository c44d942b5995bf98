/*
 * Sends a contact form to the server and reports the outcome to a form page view. showSaveResult
 * stamps the caller's map with the session token and posts it through addContact on an I/O thread.
 * The callback arrives on the main thread, and the subscription is bound to the fragment's DESTROY
 * event, so no callback reaches a destroyed screen.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.training.contract.FormPageContract;
import com.uf.training.fragments.CreateContactFragment;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApprovalModel implements FormPageContract.FormPageSaver {
    /**
     * Used only for bindUntilEvent, which ends the request's subscription when this fragment is
     * destroyed.
     */
    private CreateContactFragment repository;
    private FormPageContract.FormPageLoader view;

    public ApprovalModel(CreateContactFragment repository, FormPageContract.FormPageLoader view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void showSaveResult(HashMap<String, Object> param) {
        // Writes into the caller's map, so the token stays in it after the call and replaces any
        // existing "token" entry.
        param.put( "token", UserRoleUtils.getToken() );

        ApiManager.getInstance().getProxyApiService().addContact( param )
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .compose( repository.bindUntilEvent(FragmentEvent.DESTROY) )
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
                        // On success only showLoading is called. The response data is not read.
                        view.showLoading();
                    }
                } );
    }
}
