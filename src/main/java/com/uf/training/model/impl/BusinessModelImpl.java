/*
 * Connects the visit-finishing screen to the backend. Each public method builds one request
 * through ApiManager's proxy service, runs it on the IO scheduler, handles the reply on the
 * Android main thread, and ends the subscription when the owning fragment reaches DESTROY. Results
 * go to the BusinessLoader view: a finished visit triggers showLoading, and the process, business
 * and contact lists each go to their own show method. In all four methods an API error goes to
 * showError as its display message. The only state is the two references given to the constructor,
 * so the methods may be called in any order and each call starts its own request.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.common.ProcessBean;
import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.beanlibrary.crms.BusinessListBean;
import com.uf.training.contract.BusinessContract;
import com.uf.training.fragments.VisitFinishFragment;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BusinessModelImpl implements BusinessContract.BusinessSaver
{
    /**
     * Used only for bindUntilEvent, so a request's callbacks stop once this fragment is destroyed.
     */
    private VisitFinishFragment lifecycle;
    /**
     * Receives every result and error, always on the main thread because of observeOn.
     */
    private BusinessContract.BusinessLoader view;

    public BusinessModelImpl(VisitFinishFragment lifecycle, BusinessContract.BusinessLoader view)
    {
        this.lifecycle = lifecycle;
        this.view = view;
    }

    /**
     * Adds the session token to the caller's map in place before sending it. Afterwards the
     * caller's map holds a "token" entry, and any value already stored under that key is
     * overwritten. A successful reply is not inspected; only view.showLoading() is called.
     */
    @Override
    public void showSaveResult(HashMap<String, Object> saveMap)
    {
        saveMap.put("token", UserRoleUtils.getToken());
        ApiManager.getInstance().getProxyApiService().finishVisit(saveMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<ApiModel>()
                {
                    // Each reply goes to the local onSuccess helper, which only unwraps it for the
                    // view.
                    @Override
                    public void onNext(ApiModel o)
                    {
                        onSuccess(o);
                    }

                    public void onSuccess(ApiModel result)
                    {
                        view.showLoading();
                    }

                    @Override
                    protected void onApiError(ApiException e)
                    {
                        view.showError(e.getDisplayMessage());
                    }
                });
    }

    /**
     * orgId and extraKey are passed through unchanged, in that order, after the token, and the
     * returned process list goes to showProcesses.
     */
    @Override
    public void showSaveWithExtra(String orgId, String extraKey)
    {
        ApiManager.getInstance().getProxyApiService().getProcessList(UserRoleUtils.getToken(), orgId, extraKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<ApiModel<List<ProcessBean>>>()
                {
                    @Override
                    public void onNext(ApiModel<List<ProcessBean>> o)
                    {
                        onSuccess(o);
                    }

                    public void onSuccess(ApiModel<List<ProcessBean>> response)
                    {
                        view.showProcesses(response.getData());
                    }

                    @Override
                    protected void onApiError(ApiException e)
                    {
                        view.showError(e.getDisplayMessage());
                    }
                });
    }

    /**
     * The query is built as a map rather than as positional arguments. It holds the token,
     * customerId taken from orgId and managerUser taken from extraKey.
     * LinkManModelImpl.showSaveError sends the same request without the managerUser key.
     */
    @Override
    public void showSaveError(String orgId, String extraKey)
    {
        HashMap<String, Object> queryMap = new HashMap<>();
        queryMap.put("token", UserRoleUtils.getToken());
        queryMap.put("customerId", orgId);
        queryMap.put("managerUser", extraKey);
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

                    public void onSuccess(ApiModel<List<BusinessListBean>> response)
                    {
                        view.showBusinessList(response.getData());
                    }

                    @Override
                    protected void onApiError(ApiException e)
                    {
                        view.showError(e.getDisplayMessage());
                    }
                });
    }

    /**
     * Requests the contacts for the customer identified by orgId, with the token first, and hands
     * the list to showLinkMen.
     */
    @Override
    public void showSaveMessage(String orgId)
    {
        ApiManager.getInstance().getProxyApiService().getCustomerContacts(UserRoleUtils.getToken(), orgId)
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
                        view.showError(e.getDisplayMessage());
                    }
                });
    }
}
