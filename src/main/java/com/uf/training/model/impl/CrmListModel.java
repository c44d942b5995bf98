/*
 * Serves a search screen with four paged lookups by name: customers, businesses, visits and
 * contracts. Each method builds a token-authenticated request, runs it on an I/O thread, returns
 * to the main thread and is cut off when the data source fragment is destroyed. Results go to a
 * matching show method on the view, and every error goes to showMessage. Customers and businesses
 * use positional API arguments with the unused filters set to empty strings, while visits and
 * contracts send a key-value map.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.crms.BusinessListBean;
import com.uf.beanlibrary.crms.ContractListBean;
import com.uf.beanlibrary.crms.CustomerBean;
import com.uf.beanlibrary.crms.VisitListBean;
import com.uf.training.fragments.CustomerDataSource;
import com.uf.training.model.CustomerListContract;
import com.uf.training.presenter.CrmSearchView;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CrmListModel implements CustomerListContract {
    /**
     * Search view that receives each list and every error message.
     */
    private CrmSearchView view;
    /**
     * Used only for bindUntilEvent on each request.
     */
    private CustomerDataSource repository;

    /**
     * Takes the view first and the repository second, the reverse order of the other models in
     * this package.
     */
    public CrmListModel(CrmSearchView view, CustomerDataSource repository) {
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void loadCustomers(String name, String page, String size) {
        // The name is the second argument and the next three filters are empty strings, so only
        // the name, page and size carry values in the customer search.
        ApiManager.getInstance().getProxyApiService().getCustomerList( UserRoleUtils.getToken(), name,
                "", "", "", page, size )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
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

                    public void onSuccess(ApiModel<List<CustomerBean>> model) {
                        // Passes getData straight to the view with no null check.
                        view.showCustomers( model.getData() );
                    }
                } );
    }

    @Override
    public void loadBusinesses(String name, String page, String size) {
        // Here the name goes eighth, after six empty strings, so the business search sets only
        // that filter besides page and size.
        ApiManager.getInstance().getProxyApiService().getBusinessList( UserRoleUtils.getToken(), "",
                "", "", "", "",
                "", name, page, size )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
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

                    public void onSuccess(ApiModel<List<BusinessListBean>> model) {
                        view.showBusinesses( model.getData() );
                    }
                } );
    }

    /**
     * 拜访
     */
    @Override
    public void loadVisits(String name, String page, String size) {
        // A new map is built on each call, so no parameter carries over from an earlier search.
        HashMap<String, Object> param = new HashMap<>();
        param.put( "token", UserRoleUtils.getToken() );
        // The search text is sent under customerName, so visits are looked up by customer name.
        param.put( "customerName", name );
        param.put( "page", page );
        param.put( "size", size );

        ApiManager.getInstance().getProxyApiService().getVisitListByMap( param)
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
                        view.showMessage( e.getDisplayMessage() );
                    }

                    public void onSuccess(ApiModel<List<VisitListBean>> model) {
                        view.showVisits( model.getData() );
                    }
                } );
    }


    @Override
    public void loadContracts(String name, String page, String size) {
        // Same map layout as loadVisits, sent to getContractListByMap instead.
        HashMap<String, Object> param = new HashMap<>();
        param.put( "token", UserRoleUtils.getToken() );
        param.put( "customerName", name );
        param.put( "page", page );
        param.put( "size", size );

        ApiManager.getInstance().getProxyApiService().getContractListByMap( param )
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
                        view.showMessage( e.getDisplayMessage() );
                    }

                    public void onSuccess(ApiModel<List<ContractListBean>> model) {
                        // Shown through showContracts on the search view, not on the contract
                        // presenter used by ContractSubmitModel.
                        view.showContracts( model.getData() );
                    }
                } );
    }
}
