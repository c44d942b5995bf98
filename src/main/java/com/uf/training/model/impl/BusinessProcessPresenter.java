/*
 * Fetches the process list for one id and passes it to the view, reporting failures as a message.
 * The request runs on the io scheduler, results arrive on the main thread, and the subscription is
 * cut off when the BusinessListFragment reaches DESTROY, so neither view callback fires after
 * that.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.crms.BusinessProcessBean;
import com.uf.training.fragments.BusinessListFragment;
import com.uf.training.model.BusinessProcessContract;
import com.uf.training.presenter.BusinessProcessListView;

import java.util.List;

public class BusinessProcessPresenter implements BusinessProcessContract {

    /**
     * Lifecycle source only; its bindUntilEvent transformer ties the request to the fragment's
     * lifetime.
     */
    private BusinessListFragment provider;
    private BusinessProcessListView view;

    public BusinessProcessPresenter(BusinessListFragment provider, BusinessProcessListView view) {
        this.provider = provider;
        this.view = view;
    }

    @Override
    public void loadProcesses(String id) {
        // The token is read at call time, so each load uses whatever token UserRoleUtils holds at
        // that moment; the id is forwarded without checks.
        String token = UserRoleUtils.getToken();
        ApiManager.getInstance()
                .getProxyApiService()
                .getBusinessProcess(token,id)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onError(ApiException apiException) {
                        // Failure goes to showMessage with the message. Success goes to
                        // showProcesses.
                        view.showMessage(apiException.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // Unchecked cast; the list element type is not checked here because of
                        // erasure.
                        onSuccess((ApiModel<List<BusinessProcessBean>>) o);
                    }

                    public void onSuccess(ApiModel<List<BusinessProcessBean>> beans) {
                        view.showProcesses(beans.getData());
                    }
                });
    }
}
