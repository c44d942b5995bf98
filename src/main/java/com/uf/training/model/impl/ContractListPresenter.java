/*
 * Loads the contract list from a parameter map that the caller builds and passes the result to the
 * view. The token is added to that map just before the request, which runs on the io scheduler and
 * reports back on the main thread until the AllContractFragment is destroyed.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.crms.ContractListBean;
import com.uf.training.fragments.AllContractFragment;
import com.uf.training.model.ContractListContract;
import com.uf.training.presenter.ContractListView;

import java.util.HashMap;
import java.util.List;

public class ContractListPresenter implements ContractListContract {

    private ContractListView view;
    private AllContractFragment provider;

    public ContractListPresenter(ContractListView view, AllContractFragment provider) {
        this.view = view;
        this.provider = provider;
    }

    @Override
    public void loadContracts(HashMap<String, Object> map) {
        String token = UserRoleUtils.getToken();
        // The caller's map is changed in place: a "token" entry is added or overwritten, so the
        // map must be mutable and non-null, and any token the caller put there is replaced. A
        // caller that reuses the map for the next page still sees this entry.
        map.put("token", token);
        ApiManager.getInstance()
                .getProxyApiService()
                .getContractListByMap(map)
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
                        // Unchecked cast; only the ApiModel wrapper type is checked at runtime.
                        onSuccess((ApiModel<List<ContractListBean>>) o);
                    }

                    public void onSuccess(ApiModel<List<ContractListBean>> homeModel) {
                        view.showContracts(homeModel.getData());
                    }
                });
    }
}
