package com.uf.basiclibrary.http.exception;

import rx.Subscriber;

/**
 * Subscriber of API calls: a failure reaches onApiError (and from there onError) as an ApiException.
 */
public abstract class ApiSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Any failure that is not an ApiException becomes one with code -1.
        onApiError(e instanceof ApiException ? (ApiException) e : new ApiException(-1, "网络连接失败，请稍后重试"));
    }

    /**
     * Override to handle every failure; by default it goes on to onError(ApiException).
     */
    protected void onApiError(ApiException e) {
        onError(e);
    }

    protected void onError(ApiException e) {
    }
}
