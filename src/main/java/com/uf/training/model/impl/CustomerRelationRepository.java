/*
 * Submits a new visit and loads a customer's contacts and business list through the proxy API
 * service, with the current user token in every request. Each request runs on the IO scheduler and
 * answers on the main thread. Each stops delivering once the AddVisitFragment reaches DESTROY. A
 * successful submission ends with hideLoading, while the two loads hand their lists to showLinkMen
 * and showBusinesses.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.beanlibrary.crms.BusinessListBean;
import com.uf.training.model.CustomerRelationModel;
import com.uf.training.fragments.AddVisitFragment;
import com.uf.training.presenter.LinkManBusinessView;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CustomerRelationRepository implements CustomerRelationModel {

    private AddVisitFragment lifecycleProvider;
    private LinkManBusinessView view;

    public CustomerRelationRepository(AddVisitFragment fragment, LinkManBusinessView view) {
        this.lifecycleProvider = fragment;
        this.view = view;
    }

    @Override
    public void submit(HashMap<String, Object> params) {
        // The token is written into the caller's own map, replacing any "token" entry already
        // there, so the map passed in is changed by this call.
        params.put("token", UserRoleUtils.getToken());
        ApiManager.getInstance().getProxyApiService().addVisit(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onApiError(ApiException e) {
                        // Errors from all three requests are reported through showMessage, so
                        // the view gets the same error callback whichever request failed.
                        view.showMessage(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel) o);
                    }

                    public void handleResult(ApiModel model) {
                        // Success only ends loading; the reply's contents are ignored.
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void loadLinkMen(String customerId) {
        //加载联系人
        ApiManager.getInstance().getProxyApiService().getCustomerContacts(UserRoleUtils.getToken(), customerId)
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

                    // The type argument only states the expected payload; since the cast above is
                    // unchecked, a list of another element type fails only where the view uses its
                    // elements.
                    public void handleResult(ApiModel<List<AllLinkManBean>> model) {
                        view.showLinkMen(model.getData());
                    }
                });
    }

    @Override
    public void loadBusinessList(String customerId) {
        //加载商机数据
        HashMap<String, Object> params = new HashMap<>();
        // Unlike submit, this method builds its own map, so no caller state is changed and the
        // request carries exactly the token and customerId entries.
        params.put("token", UserRoleUtils.getToken());
        params.put("customerId", customerId);
        ApiManager.getInstance().getProxyApiService().getBusinessListByMap(params)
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

                    public void handleResult(ApiModel<List<BusinessListBean>> model) {
                        // The returned list goes to the view as is, null included when the reply
                        // has no data.
                        view.showBusinesses(model.getData());
                    }
                });

    }

}
