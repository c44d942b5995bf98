package com.uf.basiclibrary.http.proxy;

import com.uf.basiclibrary.http.api.ApiService;
import com.uf.basiclibrary.http.exception.ApiException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import rx.Observable;
import rx.functions.Action1;

/**
 * Runs each ApiService call on the real service; a call answered with the token error ends the
 * session through the client's logout.
 */
public class ApiProxyHandler implements InvocationHandler {

    public static final int TOKEN_ERROR = 401;

    private final ApiService target;
    private final HttpClient client;

    public ApiProxyHandler(ApiService target, HttpClient client) {
        this.target = target;
        this.client = client;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Every ApiService method must return an Observable, or this cast fails.
        Observable<?> call = (Observable<?>) method.invoke(target, args);
        return call.doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // Logout runs as a side effect; the error still reaches the subscriber.
                if (e instanceof ApiException && ((ApiException) e).getCode() == TOKEN_ERROR) {
                    client.logout();
                }
            }
        });
    }
}
