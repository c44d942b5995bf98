/*
 * Backs a business edit screen: it saves a business, loads sites for a product id and loads the
 * process list for a flow id. It issues the same three requests as SiteModel but reports through a
 * different view. A save only triggers showLoading, and every failure goes to showEmpty with the
 * display message. Each request carries the session token, runs on an I/O thread, calls back on
 * the main thread and ends when the business edit fragment is destroyed.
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
import com.uf.training.contract.ProcessSiteContract;
import com.uf.training.fragments.BusinessEditFragment;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SitesProcessModel implements ProcessSiteContract.Saver {
    private BusinessEditFragment repository;
    /**
     * View that receives sites, processes, showLoading after a save and showEmpty on any error.
     */
    private ProcessSiteContract.SiteLoader view;

    public SitesProcessModel(BusinessEditFragment repository, ProcessSiteContract.SiteLoader view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void showSaveResult(HashMap<String, Object> param) {
        // Writes the token into the caller's map, replacing any earlier entry under that key.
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
                        // Failures are shown through showEmpty, which here carries the error's
                        // display message.
                        view.showEmpty( e.getDisplayMessage() );
                    }

                    public void onSuccess(ApiModel model) {
                        // A saved business only triggers showLoading; unlike SiteModel, this class
                        // does not read the response payload.
                        view.showLoading();
                    }
                });
    }

    @Override
    public void showSaveMessage(String productId) {
        // The productId argument is sent as the second argument of getSites.
        ApiManager.getInstance().getProxyApiService().getSites( UserRoleUtils.getToken(), productId )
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
                        view.showEmpty( e.getDisplayMessage() );
                    }

                    public void onSuccess(ApiModel<List<SitesBean>> model) {
                        // Sites go to showSites unchecked, and an empty list is passed on like any
                        // other.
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
                        // Every error in this class, whatever the request, goes to the same
                        // showEmpty handler.
                        view.showEmpty( e.getDisplayMessage() );
                    }

                    public void onSuccess(ApiModel<List<ProcessBean>> model) {
                        // The process list is handed to showProcesses with no null or empty check.
                        view.showProcesses( model.getData() );
                    }
                });
    }
}
