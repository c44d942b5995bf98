/*
 * Saves an edited customer record through the proxy API service. The caller's parameter map gets
 * the user token added, the request runs on the IO scheduler and results come back on the main
 * thread. Delivery stops once the EditGrowthRecordFragment reaches DESTROY. Success calls
 * hideLoading, and failure passes the error text to showMessage.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.training.model.GrowthRecordModel;
import com.uf.training.fragments.EditGrowthRecordFragment;
import com.uf.training.presenter.GrowthRecordEditView;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecordRepository implements GrowthRecordModel {

    private GrowthRecordEditView view;
    private EditGrowthRecordFragment lifecycleProvider;

    public RecordRepository(GrowthRecordEditView view, EditGrowthRecordFragment lifecycleProvider) {
        this.view = view;
        this.lifecycleProvider = lifecycleProvider;
    }

    @Override
    public void submitRecord(HashMap<String, Object> params) {
        // The caller's map is modified in place: any existing "token" entry is overwritten, and
        // the map keeps the token after the call returns.
        params.put("token", UserRoleUtils.getToken());
        ApiManager.getInstance().getProxyApiService().editCustomerRecord(params)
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

                    public void handleResult(ApiModel model) {
                        // The response body is not read; success is signalled only by ending the
                        // loading state.
                        view.hideLoading();
                    }
                });
    }
}
