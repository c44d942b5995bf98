/*
 * Backs a contract creation form with five requests: submit the contract, load products, upload a
 * file, load sites for a product and load managers for a request type. Every call except the
 * upload is bound to the contract add fragment's DESTROY event, and all run on an I/O thread and
 * call back on the main thread. Lookup results go to matching show methods on the view, and every
 * error, whatever the request, goes to showErrorMessage. Several overrides are named after view
 * actions while issuing requests, so go by the API call each one makes.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.common.ProductsBean;
import com.uf.beanlibrary.common.SitesBean;
import com.uf.beanlibrary.crms.ManagerListBean;
import com.uf.training.contract.ProductContract;
import com.uf.training.fragments.ContractAddFragment;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductOrderModel implements ProductContract.ProductSubmitter {
    private ContractAddFragment repository;
    /**
     * View receiving every result and error from this class.
     */
    private ProductContract.ProductLoader view;

    public ProductOrderModel(ContractAddFragment repository, ProductContract.ProductLoader view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void showSubmitResult(HashMap<String, Object> param) {
        // Unlike the other saves in this package, no token is added here; the map is sent exactly
        // as the caller built it.
        ApiManager.getInstance().getProxyApiService().addContract( param )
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
                        view.showErrorMessage( e.getDisplayMessage() );
                    }

                    public void onSuccess(ApiModel model) {
                        // onSubmitSuccess takes no argument, so the response data is not passed
                        // on.
                        view.onSubmitSuccess();
                    }
                } );
    }

    @Override
    public void showLoading() {
        // Despite its name, this method fetches the product list for the token and takes no
        // arguments.
        ApiManager.getInstance().getProxyApiService().getProducts( UserRoleUtils.getToken() )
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
                        // Product load failures reach showErrorMessage, the same handler as a
                        // failed submit, so the view cannot tell them apart by callback.
                        view.showErrorMessage( e.getDisplayMessage() );
                    }

                    public void onSuccess(ApiModel<List<ProductsBean>> model) {
                        view.showProducts( model.getData() );
                    }
                } );
    }

    @Override
    public void submitParts(MultipartBody.Builder builder) {
        // The multipart body is built on the calling thread. This upload is not composed with
        // bindUntilEvent, so it is not ended when the fragment is destroyed.
        ApiManager.getInstance().getProxyApiService().uploadFile( builder.build() )
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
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
                        // The upload's String payload is handed to onUploadSuccess; the cast in
                        // onNext does not check its type.
                        view.onUploadSuccess( model.getData() );
                    }
                } );
    }

    @Override
    public void showMessage(String productId) {
        // The productId argument is sent as the second argument of getSites. The result goes to
        // showSites despite the method's name.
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
                        view.showErrorMessage( e.getDisplayMessage() );
                    }

                    public void onSuccess(ApiModel<List<SitesBean>> model) {
                        view.showSites( model.getData() );
                    }
                } );
    }

    @Override
    public void showError(String requestType) {
        // This loads the manager list for the requestType. The method name does not describe this.
        ApiManager.getInstance().getProxyApiService().getManagerUsers( UserRoleUtils.getToken(), requestType )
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
                        // Manager lookup errors share showErrorMessage with every other request
                        // here.
                        view.showErrorMessage( e.getDisplayMessage() );
                    }

                    public void onSuccess(ApiModel<List<ManagerListBean>> model) {
                        // The manager list goes to showManagers without a null or empty check.
                        view.showManagers( model.getData() );
                    }
                } );
    }
}
