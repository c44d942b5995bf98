/*
 * Drives the team screen with two requests that take the same token, isLeader and userId
 * arguments. getOrgManager loads the team details and the other method sends quitGroup. Both run
 * on the IO scheduler, report on the main thread, and end when MyTeamFragment is destroyed. Team
 * details go to showTeamDetail, a successful quitGroup reply only calls showLoading, and errors
 * from either request go to showMessage.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.training.contract.TeamContract;
import com.uf.training.fragments.MyTeamFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeamModelImpl implements TeamContract.TeamSaver
{
    /**
     * Held only for bindUntilEvent on both requests.
     */
    private MyTeamFragment lifecycle;
    private TeamContract.TeamLoader view;

    public TeamModelImpl(MyTeamFragment lifecycle, TeamContract.TeamLoader view)
    {
        this.lifecycle = lifecycle;
        this.view = view;
    }

    /**
     * isLeader is a string, not a boolean, and goes straight to getOrgManager after the token, so
     * the caller decides its exact text.
     */
    @Override
    public void showSaveResult(String isLeader, String userId)
    {
        ApiManager.getInstance().getProxyApiService().getOrgManager(UserRoleUtils.getToken(), isLeader, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<ApiModel<MyTeamBean>>()
                {
                    @Override
                    public void onNext(ApiModel<MyTeamBean> o)
                    {
                        onSuccess(o);
                    }

                    public void onSuccess(ApiModel<MyTeamBean> model)
                    {
                        // The team object in the reply is forwarded as is.
                        view.showTeamDetail(model.getData());
                    }

                    @Override
                    protected void onApiError(ApiException e)
                    {
                        view.showMessage(e.getDisplayMessage());
                    }
                });
    }

    /**
     * Despite the name, this sends quitGroup with the same arguments as the read call.
     */
    @Override
    public void showSaveError(String isLeader, String userId)
    {
        ApiManager.getInstance().getProxyApiService().quitGroup(UserRoleUtils.getToken(), isLeader, userId)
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

                    // The quitGroup reply is not read; success is reported only by showLoading().
                    public void onSuccess(ApiModel model)
                    {
                        view.showLoading();
                    }

                    @Override
                    protected void onApiError(ApiException e)
                    {
                        view.showMessage(e.getDisplayMessage());
                    }
                });
    }
}
