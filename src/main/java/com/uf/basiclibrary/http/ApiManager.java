/*
 * Builds one process-wide Retrofit instance on first use and hands out ApiService implementations,
 * either plain or wrapped in a dynamic proxy whose handler is given this manager as its
 * HttpClient. The OkHttpClient created alongside Retrofit is kept in a static field. logout uses
 * it to cancel every queued and running call, then on the main thread resets the role, clears
 * stored preferences and starts the activity registered for a fixed action in a new task. logout
 * relies on okHttpClient, which only getRetrofit assigns.
 */
package com.uf.basiclibrary.http;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.uf.basiclibrary.AppConfig;
import com.uf.basiclibrary.http.api.ApiConfig;
import com.uf.basiclibrary.http.api.ApiService;
import com.uf.basiclibrary.http.converter.JsonConverterFactory;
import com.uf.basiclibrary.http.proxy.ApiProxyHandler;
import com.uf.basiclibrary.http.proxy.HttpClient;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.basiclibrary.http.interceptor.HeaderInterceptor;
import com.uf.basiclibrary.utils.SpUtils;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Retrofit API 使用管理 全局单例
 */
public class ApiManager implements HttpClient {


    /**
     * Assigned only inside getRetrofit, together with retrofit.
     */
    private static OkHttpClient okHttpClient = null;
    private static Retrofit retrofit;
    private static final Object lock = new Object();

    private static Retrofit getRetrofit() {
        // The outer null test skips the lock once the instance is built; the inner test stops two
        // threads that both saw null from building it twice.
        if (null == retrofit) {
            synchronized (lock) {
                if (null == retrofit) {
                    // Log 信息拦截器
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                    // BODY level logs request and response lines, headers and full bodies of every
                    // call.
                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                    // Timeouts are 20 seconds to connect and 120 seconds each for reads and
                    // writes. HeaderInterceptor is added before the logger, so the logged request
                    // already carries whatever headers it adds.
                    okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(20, TimeUnit.SECONDS)
                            .readTimeout(120, TimeUnit.SECONDS)
                            .writeTimeout(120, TimeUnit.SECONDS)
                            .addInterceptor(new HeaderInterceptor())
                            .addInterceptor(loggingInterceptor)
                            .build();
                    // baseUrl is read only once, here, so ApiConfig.baseUrl must be set before the
                    // first service is requested; later changes to it do not reach this instance.
                    retrofit = new Retrofit.Builder()
                            .client(okHttpClient)
                            //配置服务器路径
                            .baseUrl(ApiConfig.getInstance().baseUrl)
                            //配置回调库，采用RxJava
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            //配置转化库
                            .addConverterFactory(JsonConverterFactory.create())
                            .build();
                }
            }
        }
        return retrofit;
    }


    private static ApiManager instance;

    public static ApiManager getInstance() {
        if (null == instance) {
            synchronized (ApiManager.class) {
                if (null == instance) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;

    }

    /**
     * 获取ApiService
     *
     * @return 返回ApiService实例
     */
    public ApiService getApiService() {
        // Each call asks the shared Retrofit for a new ApiService implementation over the same
        // client.
        return getRetrofit().create(ApiService.class);
    }

    /**
     * 获取代理ApiService
     *
     * @return 返回ApiService代理实例
     */
    public ApiService getProxyApiService() {
        final ApiService apiService = getRetrofit().create(ApiService.class);
        // Calls on the returned object go to ApiProxyHandler, which is given the real service and
        // this manager as its HttpClient.
        ApiService proxyService = (ApiService) Proxy.newProxyInstance(
                ApiService.class.getClassLoader(),
                new Class[]{ApiService.class},
                new ApiProxyHandler(apiService, this));
        return proxyService;
    }

    /**
     * 注销
     */
    @Override
    public void logout() {
        // Cancels queued and running calls on the shared client before the session data is reset.
        okHttpClient.dispatcher().cancelAll();
        // The reset and startActivity are posted to the main looper, so logout can be called from
        // any thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                UserRoleUtils.setRole(-1);
                new SpUtils(AppConfig.context, "spName").clear();
                Intent intent = new Intent();
                intent.setAction("uf_training_login");
                // NEW_TASK lets startActivity run from a non-activity context, and CLEAR_TASK with
                // it removes the activities already in that task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                AppConfig.context.startActivity(intent);
            }
        });
    }
}
