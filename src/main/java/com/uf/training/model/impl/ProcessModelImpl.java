/*
 * Backs the sales-stage screen with two requests. One loads the process list for an organisation
 * id, and the other submits a stage advance that the caller builds. Both run on the IO scheduler,
 * report on the main thread, and are cut off when SaleStageFragment is destroyed. The loaded list
 * goes to showProcessList, a successful submit calls hideLoading, and failures in either request
 * go to showMessage.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.common.ProcessBean;
import com.uf.training.fragments.SaleStageFragment;
import com.uf.training.model.SalesStagePresenter;
import com.uf.training.presenter.SalesStageAddView;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProcessModelImpl implements SalesStagePresenter
{
    /**
     * These fields are package-private, unlike the private fields in the sibling models. The
     * constructor takes the view first, then the fragment.
     */
    SalesStageAddView view;
    SaleStageFragment lifecycle;

    public ProcessModelImpl(SalesStageAddView view, SaleStageFragment lifecycle)
    {
        this.view = view;
        this.lifecycle = lifecycle;
    }


    /**
     * orgId fills the third argument of getProcessList and the second argument is an empty string.
     * BusinessModelImpl.showSaveWithExtra calls the same endpoint with both of those values
     * supplied by its caller.
     */
    @Override
    public void loadProcesses(String orgId)
    {
        ApiManager.getInstance().getProxyApiService().getProcessList(UserRoleUtils.getToken(), "", orgId)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .compose(this.lifecycle.bindUntilEvent(FragmentEvent.DESTROY))
              .subscribe(new ApiSubscriber<ApiModel<List<ProcessBean>>>()
              {
                  @Override
                  public void onNext(ApiModel<List<ProcessBean>> o)
                  {
                      onSuccess(o);
                  }

                  public void onSuccess(ApiModel<List<ProcessBean>> response)
                  {
                      view.showProcessList(response.getData());
                  }

                  // Errors show e.getMessage(), not the getDisplayMessage() text used by the other
                  // models here.
                  @Override
                  protected void onApiError(ApiException e)
                  {
                      view.showMessage(e.getMessage());
                  }
              });
    }

    /**
     * Inserts the token into the caller's map in place, overwriting any existing "token" entry,
     * before sending the map to advanceSaleStage.
     */
    @Override
    public void submitProcess(HashMap<String, Object> processMap)
    {
        processMap.put("token", UserRoleUtils.getToken());
        ApiManager.getInstance().getProxyApiService().advanceSaleStage(processMap)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .compose(this.lifecycle.bindUntilEvent(FragmentEvent.DESTROY))
              .subscribe(new ApiSubscriber<ApiModel>()
              {
                  @Override
                  public void onNext(ApiModel o)
                  {
                      onSuccess(o);
                  }

                  public void onSuccess(ApiModel model)
                  {
                      view.hideLoading();
                  }

                  @Override
                  protected void onApiError(ApiException e)
                  {
                      view.showMessage(e.getMessage());
                  }
              });
    }
}
