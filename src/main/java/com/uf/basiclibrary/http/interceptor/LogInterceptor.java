package com.uf.basiclibrary.http.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and, at Level.BODY, the answer's body.
 */
public class LogInterceptor implements Interceptor {

    public enum Level {NONE, BODY}

    private Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (level == Level.BODY) {
            Log.d("HTTP", request.method() + " " + request.url() + " -> " + response.peekBody(64 * 1024).string());
        }
        return response;
    }
}
