/*
 * Sends a logout request for the current token, then tells the view to refresh once the server
 * answers, or shows the error message if the request fails. The call is bound to the
 * SystemSettingFragment's DESTROY event.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.training.fragments.SystemSettingFragment;
import com.uf.training.model.SimpleActionModel;
import com.uf.training.presenter.SimpleActionView;

public class ConfirmPresenter implements SimpleActionModel {

    /**
     * Used only for bindUntilEvent, so a result arriving after the fragment is destroyed is not
     * delivered.
     */
    private SystemSettingFragment lifecycleProvider;
    private SimpleActionView view;

    public ConfirmPresenter(SystemSettingFragment lifecycleProvider, SimpleActionView view) {
        this.lifecycleProvider = lifecycleProvider;
        this.view = view;
    }

    @Override
    public void confirm() {
        String token = UserRoleUtils.getToken();
        ApiManager.getInstance()
                .getProxyApiService()
                .logoutUser(token)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onError(ApiException apiException) {
                        view.showMessage(apiException.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                            onSuccess((ApiModel) o);
                    }

                    // The ApiModel content is ignored, so any successful response, whatever its
                    // data, leads to a refresh.
                    public void onSuccess(ApiModel homeModel) {
                            view.refresh();
                    }

                });
    }
}
