/*
 * Saves business data and loads the list of sites through the proxy API service, using the current
 * user token. Both requests run on the IO scheduler, report on the main thread and stop delivering
 * when the BusinessDetailFragment reaches DESTROY. Errors from either request go to showMessage. A
 * successful save calls hideLoading, and loaded sites go to showSites.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.common.SitesBean;
import com.uf.training.model.BusinessDetailModel;
import com.uf.training.fragments.BusinessDetailFragment;
import com.uf.training.presenter.SitesView;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SitesRepository implements BusinessDetailModel {

    private SitesView view;

    private BusinessDetailFragment lifecycleProvider;

    public SitesRepository(SitesView sitesView, BusinessDetailFragment fragment) {
        this.view = sitesView;
        this.lifecycleProvider = fragment;
    }

    /**
     * 保存商机信息
     */
    @Override
    public void saveBusiness(HashMap<String, Object> params) {
        // The caller's map gains a "token" entry, overwriting any previous one, and keeps it after
        // this call.
        params.put("token", UserRoleUtils.getToken());
        ApiManager.getInstance().getProxyApiService().editBusiness(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onApiError(ApiException e) {
                        view.showMessage(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // The unchecked cast lets both handleResult methods take typed ApiModel
                        // arguments; a reply that is not an ApiModel throws ClassCastException
                        // here.
                        handleResult((ApiModel) o);
                    }

                    public void handleResult(ApiModel model) {
                        // After a successful save the view closes the edit and does not read the
                        // response.
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void loadSites() {
        // The token is read fresh on each call, and the second argument is a fixed value, so every
        // call asks for the same list.
        ApiManager.getInstance().getProxyApiService().getSites(UserRoleUtils.getToken(), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onApiError(ApiException e) {
                        view.showMessage(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel) o);
                    }

                    public void handleResult(ApiModel<List<SitesBean>> model) {
                        // The site list, or null if the reply has no data, goes straight to the
                        // view.
                        view.showSites(model.getData());
                    }
                });
    }
}
