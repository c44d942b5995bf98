package com.uf.basiclibrary.rxbus;

import android.util.Log;

import rx.Subscriber;

/**
 * Subscriber of bus events; subclasses handle each event in onEvent.
 */
public abstract class RxBusSubscriber<T> extends Subscriber<T> {

    @Override
    public void onNext(T t) {
        onEvent(t);
    }

    @Override
    public void onCompleted() {
    }

    /**
     * An error ends the subscription, so after a failed onEvent this subscriber gets no more
     * events. The error is only logged.
     */
    @Override
    public void onError(Throwable e) {
        Log.e("RxBus", "event handler failed", e);
    }

    protected abstract void onEvent(T t);
}
