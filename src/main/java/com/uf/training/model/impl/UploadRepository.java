/*
 * Sends an edited customer form and uploads multipart files through the proxy API service.
 * submitForm adds the user token to the given map and runs the update on the IO scheduler, with
 * results on the main thread. Delivery for submitForm stops at the fragment's DESTROY event, and
 * success calls hideLoading. uploadFile builds the multipart body from the caller's builder and
 * passes the reply's string payload to showMessage.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.training.model.CustomerInfoModel;
import com.uf.training.fragments.CustomerEditFragment;
import com.uf.training.presenter.CustomerEditView;

import java.util.HashMap;

import okhttp3.MultipartBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadRepository implements CustomerInfoModel {

    private CustomerEditFragment lifecycleProvider;
    private CustomerEditView view;

    public UploadRepository(CustomerEditFragment fragment, CustomerEditView editView) {
        this.lifecycleProvider = fragment;
        this.view = editView;
    }

    @Override
    public void submitForm(HashMap<String, Object> paramas) {
        // The token is put into the caller's map, replacing any earlier "token" value, and stays
        // there after the call.
        paramas.put("token", UserRoleUtils.getToken());
        ApiManager.getInstance().getProxyApiService().updateCustomer(paramas)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel) o);
                    }

                    public void handleResult(ApiModel model) {
                        // The reply is not inspected; reaching onNext is taken as success.
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void uploadFile(MultipartBody.Builder builder) {
        // The body is built from the builder at call time, so every part must be added before
        // uploadFile is called.
        ApiManager.getInstance().getProxyApiService().uploadFile(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onApiError(ApiException e) {
                        // Both form and upload errors are reported through showError.
                        view.showError(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel) o);
                    }

                    public void handleResult(ApiModel<String> model) {
                        // The reply's string data is passed to showMessage, so the text shown
                        // comes from the server response.
                        view.showMessage(model.getData());
                    }
                });
    }
}
