/*
 * Serves an opportunity detail screen with two independent requests through the shared proxy API
 * service, and hands each decoded payload to the view. Both calls read the current token from
 * UserRoleUtils, do the network work on the io scheduler, switch back to the Android main thread
 * for delivery, and are bound to the fragment's DESTROY event so callbacks stop once the fragment
 * is torn down. The two loads share no state besides the provider and view fields, so they can be
 * called in any order or overlap.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.beanlibrary.crms.BusinessListDetailBean;
import com.uf.training.fragments.OpportunityDetailFragment;
import com.uf.training.model.BusinessDetailContract;
import com.uf.training.presenter.BusinessDetailView;

import java.util.List;

public class BusinessDetailPresenter implements BusinessDetailContract {

    /**
     * Fragment used only as the lifecycle source for bindUntilEvent; it must be non-null before
     * either load is called.
     */
    private OpportunityDetailFragment provider;
    private BusinessDetailView view;

    public BusinessDetailPresenter(OpportunityDetailFragment provider, BusinessDetailView view) {
        this.provider = provider;
        this.view = view;
    }

    /**
     * The customerId argument is passed to getCustomerContacts as the second argument.
     */
    @Override
    public void loadLinkMen(String customerId) {
        // The token is read on each call rather than kept in the presenter, so a load always uses
        // the token UserRoleUtils holds at that moment.
        String token = UserRoleUtils.getToken();
        ApiManager.getInstance()
                .getProxyApiService()
                .getCustomerContacts(token, customerId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The subscriber is untyped, so the response is cast here; because of
                        // erasure only the ApiModel wrapper type is checked at runtime, not the
                        // list element type.
                        onSuccess((ApiModel<List<AllLinkManBean>>) o);
                    }

                    public void onSuccess(ApiModel<List<AllLinkManBean>> o) {

                        view.showLinkMen(o.getData());
                    }

                    @Override
                    protected void onError(ApiException apiException) {

                    }
                });
    }

    @Override
    public void loadBusinessDetail(String id) {
        String token = UserRoleUtils.getToken();
        ApiManager.getInstance()
                .getProxyApiService()
                .getBusinessDetail(token, id)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onError(ApiException apiException) {
                        // Failure is reported through showMessage with the display message.
                        // Success goes to showBusinessDetail.
                        view.showMessage(apiException.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // Same unchecked cast as in loadLinkMen, but to a single detail bean
                        // instead of a list.
                        onSuccess((ApiModel<BusinessListDetailBean>) o);
                    }

                    public void onSuccess(ApiModel<BusinessListDetailBean> homeModel) {
                        view.showBusinessDetail(homeModel.getData());
                    }
                });
    }
}
