/*
 * Sends an edited member profile to updateMember and reports the outcome to the form view. The
 * request runs on the IO scheduler, replies on the main thread, and is dropped once
 * EditInfoFragment is destroyed. Success calls hideLoading without reading the response, and an
 * API error shows its display message through showMessage.
 */
package com.uf.training.model.impl;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.training.fragments.EditInfoFragment;
import com.uf.training.model.FormSubmitPresenter;
import com.uf.training.presenter.FormSubmitView;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SubmitMapModelImpl implements FormSubmitPresenter
{
    /**
     * Held only to bind the request's lifetime to the fragment.
     */
    private EditInfoFragment lifecycle;
    private FormSubmitView view;

    public SubmitMapModelImpl(EditInfoFragment lifecycle, FormSubmitView view)
    {
        this.view = view;
        this.lifecycle = lifecycle;
    }

    /**
     * The map is passed through untouched. Unlike the other submit methods in this package, it
     * leaves the caller's map unmodified.
     */
    @Override
    public void submit(HashMap<String, Object> map)
    {
        // No token is added, so the caller's map must contain it.
        ApiManager.getInstance().getProxyApiService().updateMember(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(
                        new ApiSubscriber<ApiModel>()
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
                                view.showMessage(e.getDisplayMessage());
                            }
                        }

                );
    }
}
