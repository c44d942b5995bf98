/*
 * Requests a QR code key for the given data string with the current token and passes the outcome
 * to a SimpleContract.SimpleLoader view. The request runs off the main thread, reports on it, and
 * is bound to the MyTeamQrFragment's DESTROY event.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.training.contract.SimpleContract;
import com.uf.training.fragments.MyTeamQrFragment;

public class DetailPresenter implements SimpleContract.SimpleSaver {

    /**
     * Lifecycle source only; it decides when the subscription ends.
     */
    private MyTeamQrFragment lifecycleProvider;
    private SimpleContract.SimpleLoader view;

    public DetailPresenter(MyTeamQrFragment lifecycleProvider, SimpleContract.SimpleLoader view) {
        this.lifecycleProvider = lifecycleProvider;
        this.view = view;
    }


    @Override
    public void showSaveMessage(String data) {
        String token = UserRoleUtils.getToken();
        ApiManager.getInstance()
                .getProxyApiService()
                .getQrCodeKey(token,data)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
               .subscribe(new ApiSubscriber() {
                   @Override
                   protected void onError(ApiException apiException) {

                       view.showEmpty(apiException.getDisplayMessage());
                   }

                   @Override
                   public void onNext(Object o) {
                       // Unchecked cast; the payload is taken to be a plain string.
                       onSuccess((ApiModel<String>)o);
                   }
                   public void onSuccess(ApiModel<String> homeModel) {
                       view.showError(homeModel.getData());
                   }
               });
    }
}
