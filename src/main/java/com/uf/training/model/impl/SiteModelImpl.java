/*
 * Supplies the contract-editing screen with four independent backend calls: saving the edited
 * contract, loading sites for a sub-area, loading the product list, and uploading a multipart file
 * body. Each request runs on the IO scheduler and its reply is handled on the main thread. All but
 * the upload are bound to ContractEditFragment, so they stop at DESTROY. Results go to the
 * ContractLoader view: showLoading after a save, showSites and showProducts for the lists, and
 * showEmpty with the upload reply's string data. In all four methods an API error goes to
 * showError as its display message.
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
import com.uf.training.contract.ContractDetailContract;
import com.uf.training.fragments.ContractEditFragment;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SiteModelImpl implements ContractDetailContract.ContractSubmitter
{
    private ContractEditFragment lifecycle;
    private ContractDetailContract.ContractLoader view;

    public SiteModelImpl(ContractEditFragment lifecycle, ContractDetailContract.ContractLoader view)
    {
        this.lifecycle = lifecycle;
        this.view = view;
    }

    /**
     * The contract map is sent as the caller built it, with no token added here. The response is
     * not read; a success only calls view.showLoading().
     */
    @Override
    public void showSubmitResult(HashMap<String, Object> map)
    {
        ApiManager.getInstance().getProxyApiService().editContract(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<ApiModel>()
                {
                    @Override
                    public void onNext(ApiModel o)
                    {
                        onSuccess(o);
                    }

                    public void onSuccess(ApiModel response)
                    {
                        view.showLoading();
                    }

                    @Override
                    protected void onApiError(ApiException e)
                    {
                        view.showError(e.getDisplayMessage());
                    }
                });
    }

    /**
     * Requests the sites under subAreaId, with the token first, and hands the list to showSites.
     */
    @Override
    public void showMessage(String subAreaId)
    {
        ApiManager.getInstance().getProxyApiService().getSites(UserRoleUtils.getToken(), subAreaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<ApiModel<List<SitesBean>>>()
                {
                    @Override
                    public void onNext(ApiModel<List<SitesBean>> o)
                    {
                        onSuccess(o);
                    }

                    public void onSuccess(ApiModel<List<SitesBean>> response)
                    {
                        view.showSites(response.getData());
                    }

                    @Override
                    protected void onApiError(ApiException e)
                    {
                        view.showError(e.getDisplayMessage());
                    }
                });

    }

    /**
     * Requests the product list, which takes only the token, and hands it to showProducts. No
     * loading indicator is touched here.
     */
    @Override
    public void showLoading()
    {
        ApiManager.getInstance().getProxyApiService().getProducts(UserRoleUtils.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<ApiModel<List<ProductsBean>>>()
                {
                    @Override
                    public void onNext(ApiModel<List<ProductsBean>> o)
                    {
                        onSuccess(o);
                    }

                    public void onSuccess(ApiModel<List<ProductsBean>> response)
                    {
                        view.showProducts(response.getData());
                    }

                    @Override
                    protected void onApiError(ApiException e)
                    {
                        view.showError(e.getDisplayMessage());
                    }
                });

    }

    /**
     * builder.build() runs once here, so every part must be added to the builder before this
     * method is called. OkHttp's build() throws IllegalStateException when no part has been added,
     * and it throws on the caller's thread before any request starts. The string data in the reply
     * is passed to showEmpty.
     */
    @Override
    public void submitParts(MultipartBody.Builder builder)
    {
        // not bound to the fragment lifecycle
        ApiManager.getInstance().getProxyApiService().uploadFile(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ApiModel<String>>()
                {
                    @Override
                    public void onNext(ApiModel<String> o)
                    {
                        onSuccess(o);
                    }

                    public void onSuccess(ApiModel<String> response)
                    {
                        view.showEmpty(response.getData());
                    }

                    @Override
                    protected void onApiError(ApiException e)
                    {
                        view.showError(e.getDisplayMessage());
                    }
                });
    }
}
