/*
 * Serves the visit-editing screen with three independent requests: saving an edited visit, loading
 * a contact list, and loading a business list for a customer. Each runs on the IO scheduler, is
 * delivered on the main thread, and is bound to EditVisitFragment so it stops at DESTROY. Results
 * go to VisitLoader, and in all three methods an API error goes to showEmpty with its display
 * message rather than to a separate error method. The class holds only the two constructor
 * references, so calls may overlap and their replies can arrive in any order.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.beanlibrary.crms.BusinessListBean;
import com.uf.training.contract.VisitContract;
import com.uf.training.fragments.EditVisitFragment;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LinkManModelImpl implements VisitContract.VisitSaver
{
    /**
     * Held only for bindUntilEvent.
     */
    private EditVisitFragment lifecycle;
    private VisitContract.VisitLoader view;

    public LinkManModelImpl(EditVisitFragment lifecycle, VisitContract.VisitLoader view)
    {
        this.lifecycle = lifecycle;
        this.view = view;
    }

    /**
     * The map is sent exactly as the caller built it. Unlike BusinessModelImpl.showSaveResult, no
     * token is inserted here, so any token the request needs must already be in the map. A success
     * only triggers view.showLoading().
     */
    @Override
    public void showSaveResult(HashMap<String, Object> saveMap)
    {
        ApiManager.getInstance().getProxyApiService().editVisit(saveMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<ApiModel>()
                {
                    @Override
                    public void onNext(ApiModel o)
                    {
                        onSuccess(o);
                    }

                    public void onSuccess(ApiModel model)
                    {
                        view.showLoading();
                    }

                    @Override
                    protected void onApiError(ApiException e)
                    {
                        view.showEmpty(e.getDisplayMessage());
                    }
                });
    }

    @Override
    public void showSaveMessage(String visitId)
    {
        // visitId is passed where BusinessModelImpl passes an org id to the same getCustomerContacts
        // call.
        ApiManager.getInstance().getProxyApiService().getCustomerContacts(UserRoleUtils.getToken(), visitId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<ApiModel<List<AllLinkManBean>>>()
                {
                    @Override
                    public void onNext(ApiModel<List<AllLinkManBean>> o)
                    {
                        onSuccess(o);
                    }

                    public void onSuccess(ApiModel<List<AllLinkManBean>> response)
                    {
                        view.showLinkMen(response.getData());
                    }

                    @Override
                    protected void onApiError(ApiException e)
                    {
                        view.showEmpty(e.getDisplayMessage());
                    }
                });

    }

    /**
     * The query map holds only token and customerId. BusinessModelImpl sends the same
     * getBusinessListByMap request with an extra managerUser key, which is absent here.
     */
    @Override
    public void showSaveError(String orgId)
    {
        HashMap<String, Object> queryMap = new HashMap<>();
        queryMap.put("token", UserRoleUtils.getToken());
        queryMap.put("customerId", orgId);
        ApiManager.getInstance().getProxyApiService().getBusinessListByMap(queryMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<ApiModel<List<BusinessListBean>>>()
                {
                    @Override
                    public void onNext(ApiModel<List<BusinessListBean>> o)
                    {
                        onSuccess(o);
                    }

                    // The business list in the reply is handed to showBusinessList as is.
                    public void onSuccess(ApiModel<List<BusinessListBean>> response)
                    {
                        view.showBusinessList(response.getData());
                    }

                    @Override
                    protected void onApiError(ApiException e)
                    {
                        view.showEmpty(e.getDisplayMessage());
                    }
                });

    }
}
