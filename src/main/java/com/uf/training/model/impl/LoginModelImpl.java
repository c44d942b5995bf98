/*
 * Sends a username and password to the login endpoint and reports the result to the login view.
 * The call runs on the IO scheduler, replies on the main thread, and is dropped if LoginFragment
 * is destroyed before the server answers. The login data in the reply goes to showLoginResult, and
 * an API error goes to showMessage.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.LoginBean;
import com.uf.training.fragments.LoginFragment;
import com.uf.training.model.LoginPresenter;
import com.uf.training.presenter.LoginView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginModelImpl implements LoginPresenter
{
    private LoginFragment lifecycle;
    private LoginView view;

    public LoginModelImpl(LoginFragment lifecycle, LoginView view)
    {
        this.lifecycle = lifecycle;
        this.view = view;
    }

    /**
     * No token from UserRoleUtils is sent. The two credentials plus the constant 1 form the three
     * positional arguments of login.
     */
    @Override
    public void login(String username, String password)
    {
        ApiManager.getInstance().getProxyApiService().login(username, password, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<ApiModel<LoginBean>>()
                {
                    @Override
                    public void onNext(ApiModel<LoginBean> o)
                    {
                        onSuccess(o);
                    }

                    public void onSuccess(ApiModel<LoginBean> model)
                    {
                        view.showLoginResult(model.getData());
                    }

                    @Override
                    protected void onApiError(ApiException e)
                    {
                        view.showMessage(e.getDisplayMessage());
                    }
                });
    }
}
