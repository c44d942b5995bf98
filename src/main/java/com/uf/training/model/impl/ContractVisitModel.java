/*
 * Saves a visit form: showSaveResult adds the session token to the caller's map and posts it
 * through addVisit. The request runs on an I/O thread, calls back on the main thread and is
 * dropped once the visit data source fragment is destroyed. Success hides the loading indicator
 * and failure shows the error's display message.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.training.contract.FormListContract;
import com.uf.training.fragments.VisitDataSource;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContractVisitModel implements FormListContract.FormSaver {
    private VisitDataSource repository;
    private FormListContract.FormLoader view;

    public ContractVisitModel(VisitDataSource repository, FormListContract.FormLoader view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void showSaveResult(HashMap<String, Object> param) {
        // Mutates the caller's map, overwriting any existing "token" entry.
        param.put( "token", UserRoleUtils.getToken() );

        ApiManager.getInstance().getProxyApiService().addVisit( param )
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
                        view.showMessage( e.getDisplayMessage() );
                    }

                    public void onSuccess(ApiModel model) {
                        // Success only hides the loading indicator; the response body is not read.
                        view.hideLoading();
                    }
                } );
    }
}
