/*
 * Loads a customer's contacts and saves an edited contact, both for the AllLinkManFragment screen.
 * Loading calls getCustomerContacts with the token and object id and gives the list to
 * showLinkMen. Saving adds the token to a map that the caller builds, posts it to editContact, and
 * on success only calls hideLoading. The two requests are separate subscriptions bound to the same
 * fragment's DESTROY event, so they may overlap.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.training.fragments.AllLinkManFragment;
import com.uf.training.model.LinkManListContract;
import com.uf.training.presenter.LinkManListView;

import java.util.HashMap;
import java.util.List;

public class LinkManListPresenter implements LinkManListContract {

    /**
     * Lifecycle source shared by both requests.
     */
    private AllLinkManFragment provider;
    private LinkManListView view;



    public LinkManListPresenter(AllLinkManFragment provider, LinkManListView view) {
        this.provider = provider;
        this.view = view;
    }

    @Override
    public void loadLinkMen(String objectId) {
        // The token is read on each call, so a load and a save made at different times may carry
        // different tokens.
        String token = UserRoleUtils.getToken();
        ApiManager.getInstance()
                .getProxyApiService()
                .getCustomerContacts(token,objectId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        // Unchecked cast; only the ApiModel wrapper is checked at runtime.
                        onSuccess((ApiModel<List<AllLinkManBean>>) o);
                    }

                    public void onSuccess(ApiModel<List<AllLinkManBean>> o) {

                        view.showLinkMen(o.getData());
                    }


                    // A load failure is reported through showMessage with the message.
                    @Override
                    protected void onError(ApiException apiException) {
                        view.showMessage(apiException.getDisplayMessage());
                    }
                });
    }

    @Override
    public void saveLinkMan(HashMap<String, Object> map) {
        // The token is written into the caller's map in place, replacing any existing "token"
        // entry, so the map must be mutable and non-null.
        map.put("token", UserRoleUtils.getToken());
        ApiManager.getInstance()
                .getProxyApiService()
                .editContact(map)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        onSuccess((ApiModel) o);
                    }

                    // The response body is not read, and loadLinkMen is not called again after a
                    // save.
                    public void onSuccess(ApiModel o) {
                        view.hideLoading();
                    }

                    // A save failure is reported the same way as a load failure, through
                    // showMessage. Because of that the view cannot tell which of the two requests
                    // failed.
                    @Override
                    protected void onError(ApiException apiException) {
                        view.showMessage(apiException.getDisplayMessage());
                    }
                });
    }
}
