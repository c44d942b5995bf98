/*
 * Loads the list of manager users for one of two selection screens and passes it to a
 * ManagerListContract loader view. The constructor used decides which fragment owns the request:
 * each constructor stores its fragment in its own field and leaves the other null. showSaveMessage
 * then checks transferManagerProvider to pick the fragment whose DESTROY event ends the
 * subscription. Both branches send the same request and handle the results the same way.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.crms.ManagerListBean;
import com.uf.training.contract.ManagerListContract;
import com.uf.training.fragments.MultiManagerSelectFragment;
import com.uf.training.fragments.TransferManagerFragment;

import java.util.List;

public class ManagerListPresenter implements ManagerListContract.ManagerListSaver {


    /**
     * Set only by the first constructor; a non-null value makes showSaveMessage bind to this
     * fragment.
     */
    private TransferManagerFragment transferManagerProvider;
    /**
     * Set only by the second constructor and used whenever transferManagerProvider is null.
     */
    private MultiManagerSelectFragment multiManagerSelectProvider;
    private ManagerListContract.ManagerListLoader view;

    public ManagerListPresenter(ManagerListContract.ManagerListLoader view, TransferManagerFragment lifecycleProvider) {
        this.view = view;
        this.transferManagerProvider = lifecycleProvider;
    }
    public ManagerListPresenter(ManagerListContract.ManagerListLoader view, MultiManagerSelectFragment lifecycleProvider) {
        this.view = view;
        this.multiManagerSelectProvider = lifecycleProvider;
    }

    @Override
    public void showSaveMessage(String data) {
        String token = UserRoleUtils.getToken();
        if(transferManagerProvider!=null){
            ApiManager.getInstance()
                    .getProxyApiService()
                    .getManagerUsers(token,data)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(transferManagerProvider.bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new ApiSubscriber() {
                        @Override
                        protected void onError(ApiException apiException) {

                            // Failures go to showError rather than showMessage, the same as in the
                            // other branch.
                            view.showError(apiException.getDisplayMessage());
                        }

                        @Override
                        public void onNext(Object o) {
                            // Unchecked cast; only the ApiModel wrapper is checked at runtime.
                            onSuccess((ApiModel<List<ManagerListBean>>)o);
                        }
                        public void onSuccess(ApiModel<List<ManagerListBean>> homeModel) {
                            view.showManagers(homeModel.getData());
                        }
                    });
        }else {
            ApiManager.getInstance()
                    .getProxyApiService()
                    .getManagerUsers(token,data)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(multiManagerSelectProvider.bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new ApiSubscriber() {
                        @Override
                        protected void onError(ApiException apiException) {

                            view.showError(apiException.getDisplayMessage());
                        }

                        @Override
                        public void onNext(Object o) {
                            onSuccess((ApiModel<List<ManagerListBean>>)o);
                        }
                        public void onSuccess(ApiModel<List<ManagerListBean>> homeModel) {
                            view.showManagers(homeModel.getData());
                        }
                    });
        }

    }
}
