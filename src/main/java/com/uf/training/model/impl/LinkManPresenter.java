/*
 * Serves the visit detail screen with two independent requests: the contacts of a customer and the
 * detail of one visit. Each reads the current token, calls the proxy API on the io scheduler,
 * delivers on the main thread and is cut off at the VisitDetailFragment's DESTROY event. Contact
 * results go to showLinkMen and visit details to showVisitDetail.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.beanlibrary.crms.VisitListDetailBean;
import com.uf.training.fragments.VisitDetailFragment;
import com.uf.training.model.VisitDetailContract;
import com.uf.training.presenter.VisitDetailView;

import java.util.List;

public class LinkManPresenter implements VisitDetailContract {

    /**
     * Lifecycle source for both subscriptions.
     */
    private VisitDetailFragment lifecycleProvider;
    private VisitDetailView view;

    public LinkManPresenter(VisitDetailFragment lifecycleProvider, VisitDetailView view) {
        this.lifecycleProvider = lifecycleProvider;
        this.view = view;
    }

    /**
     * The customerId is sent as the second argument of getCustomerContacts.
     */
    @Override
    public void loadLinkMen(String customerId) {
        // The token is read anew on each call rather than stored in the presenter.
        String token = UserRoleUtils.getToken();
        ApiManager.getInstance()
                .getProxyApiService()
                .getCustomerContacts(token, customerId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onError(ApiException apiException) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // Unchecked cast; the element type of the contact list is not checked at
                        // runtime.
                        onSuccess((ApiModel<List<AllLinkManBean>>) o);
                    }

                    public void onSuccess(ApiModel<List<AllLinkManBean>> homeModel) {
                        view.showLinkMen(homeModel.getData());
                    }
                });
    }

    @Override
    public void loadVisitDetail(String visitId) {
        String token = UserRoleUtils.getToken();
        ApiManager.getInstance()
                .getProxyApiService()
                .getVisitDetail(token, visitId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onError(ApiException apiException) {
                        // Failure is reported through showMessage with the display message.
                        view.showMessage(apiException.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // Cast to a single detail bean; unlike the contacts call, this payload is
                        // not a list.
                        onSuccess((ApiModel<VisitListDetailBean>) o);
                    }

                    public void onSuccess(ApiModel<VisitListDetailBean> homeModel) {
                        view.showVisitDetail(homeModel.getData());
                    }
                });
    }
}
