/*
 * Copies the four static values into headers on each outgoing request, replacing any header of the
 * same name.
 */
package com.uf.basiclibrary.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends the device's values, set once by the application, as headers on every request.
 */
public class HeaderInterceptor implements Interceptor {

    public static String deviceId = "";
    public static String appVersion = "";
    public static String osVersion = "";
    public static String deviceModel = "";

    @Override
    public Response intercept(Chain chain) throws IOException {
        // String.valueOf turns a field set to null into the text "null", so OkHttp never gets a
        // null header value, which it rejects.
        return chain.proceed(chain.request().newBuilder()
                .header("deviceId", String.valueOf(deviceId))
                .header("appVersion", String.valueOf(appVersion))
                .header("osVersion", String.valueOf(osVersion))
                .header("deviceModel", String.valueOf(deviceModel))
                .build());
    }
}
