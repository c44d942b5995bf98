/*
 * Loads one page of businesses for one customer by calling the general getBusinessList endpoint
 * with the other filters left empty, then hands the list to the view on the main thread. Errors
 * are shown as the exception's display message, and the subscription ends when the fragment
 * reaches DESTROY.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.crms.BusinessListBean;
import com.uf.training.fragments.AllBusinessFragment;
import com.uf.training.model.BusinessListContract;
import com.uf.training.presenter.BusinessListView;

import java.util.List;

/**
 * Presenter for the business list fragment. It filters only by customer, one page at a time.
 */
public class BusinessListPresenter implements BusinessListContract {

    /**
     * Lifecycle source only; its bindUntilEvent transformer ties the request to this fragment's
     * lifetime.
     */
    private AllBusinessFragment provider;
    private BusinessListView view;

    public BusinessListPresenter(AllBusinessFragment provider, BusinessListView view) {
        this.provider = provider;
        this.view = view;
    }

    @Override
    public void loadBusinesses(String customerId,String page,String size) {
        String token = UserRoleUtils.getToken();

        // Positions: five empty strings, then customerId, an empty string, page and
        // size.
        ApiManager.getInstance()
                .getProxyApiService()
                .getBusinessList(token, "","","","","",customerId,"",page,size)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onError(ApiException apiException) {
                        view.showMessage(apiException.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // Unchecked cast; only the ApiModel wrapper is verified at runtime, not
                        // the element type of the list.
                        onSuccess((ApiModel<List<BusinessListBean>>) o);
                    }

                    public void onSuccess(ApiModel<List<BusinessListBean>> homeModel) {
                        view.showBusinesses(homeModel.getData());
                    }
                });
    }
}
