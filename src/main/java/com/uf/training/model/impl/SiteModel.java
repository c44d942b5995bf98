/*
 * Backs a client creation form: it saves a business, loads sites for a flow id and loads the
 * process list for a flow id. Each request carries the session token, runs on an I/O thread, calls
 * back on the main thread and ends when the create client fragment is destroyed. Successes go to
 * onSaveSuccess, showSites and showProcesses, and every failure goes to showErrorMessage. The
 * method names describe view outcomes while each one issues a request, so read the API call each
 * makes.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.common.ProcessBean;
import com.uf.beanlibrary.common.SitesBean;
import com.uf.training.contract.SitesContract;
import com.uf.training.fragments.CreateClientFragment;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SiteModel implements SitesContract.SitesSaver {
    private CreateClientFragment repository;
    /**
     * View receiving each result and every error message.
     */
    private SitesContract.SitesLoader view;

    public SiteModel(CreateClientFragment repository, SitesContract.SitesLoader view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void showSaveResult(HashMap<String, Object> param) {
        // Mutates the caller's map, overwriting any existing "token" entry before addBusiness
        // sends it.
        param.put( "token", UserRoleUtils.getToken() );

        ApiManager.getInstance().getProxyApiService().addBusiness( param )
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
                        // The save returns a String payload, passed on through onSaveSuccess; the
                        // cast in onNext checks only ApiModel.
                        view.onSaveSuccess( model.getData() );
                    }
                } );
    }

    @Override
    public void showSaveMessage(String flowId) {
        // flowId is sent in the slot that SitesProcessModel and ProductOrderModel fill with a
        // product id.
        ApiManager.getInstance().getProxyApiService().getSites( UserRoleUtils.getToken(), flowId )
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

                    public void onSuccess(ApiModel<List<SitesBean>> model) {
                        // Passes the site list on with no null or empty check.
                        view.showSites( model.getData() );
                    }
                });
    }

    @Override
    public void showSaveError(String flowId) {
        // The third argument of getProcessList is always an empty string here.
        ApiManager.getInstance().getProxyApiService().getProcessList( UserRoleUtils.getToken(), flowId,
                "" )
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

                    public void onSuccess(ApiModel<List<ProcessBean>> model) {
                        // The process list goes to showProcesses, and errors here share
                        // showErrorMessage with the other two requests.
                        view.showProcesses( model.getData() );
                    }
                });
    }
}
