/*
 * Loads the profile tied to the current session token for the user screen. loadUser sends the
 * stored token to getUserInfo on the IO scheduler, handles the reply on the main thread, and stops
 * listening once MyFragment is destroyed. The user object in the reply goes to showUserInfo, and
 * an API error goes to showMessage as display text.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.UserBean;
import com.uf.training.fragments.MyFragment;
import com.uf.training.model.UserPresenter;
import com.uf.training.presenter.UserInfoView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserModelImpl implements UserPresenter
{
    private UserInfoView view;
    private MyFragment lifecycle;

    /**
     * The constructor takes the fragment first and the view second, the reverse of the order the
     * fields are declared in. The fragment is used only for bindUntilEvent.
     */
    public UserModelImpl(MyFragment lifecycle, UserInfoView view)
    {
        this.lifecycle = lifecycle;
        this.view = view;
    }

    @Override
    public void loadUser()
    {
        ApiManager.getInstance().getProxyApiService().getUserInfo(UserRoleUtils.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<ApiModel<UserBean>>()
                {
                    @Override
                    public void onNext(ApiModel<UserBean> o)
                    {
                        onSuccess(o);
                    }

                    public void onSuccess(ApiModel<UserBean> model)
                    {
                        view.showUserInfo(model.getData());
                    }

                    @Override
                    protected void onApiError(ApiException e)
                    {
                        view.showMessage(e.getDisplayMessage());
                    }
                });
    }
}
