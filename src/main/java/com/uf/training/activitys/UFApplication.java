/*
 * Application setup that runs before any activity starts. A static block installs the default
 * pull-to-refresh header. onCreate then sets the global context, the API and web base URLs, and
 * the device values that HeaderInterceptor sends with each request.
 */
package com.uf.training.activitys;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.uf.basiclibrary.AppConfig;
import com.uf.basiclibrary.http.api.ApiConfig;
import com.uf.basiclibrary.http.interceptor.HeaderInterceptor;
import com.uf.basiclibrary.utils.DeviceUtils;
import com.uf.training.R;

public class UFApplication extends Application {

    static {
        // 动态设置SmartRefreshLayout头布局
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Runs for each layout as its header is created, applying the primary color and
                // white before a MaterialHeader is returned.
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);
                return new MaterialHeader(context);
            }
        });


    }


    @Override
    public void onCreate() {
        super.onCreate();


        // 添加上下文和基础URL
        AppConfig.context = getApplicationContext();
        // Both base URLs can be overridden through the system properties uf.baseUrl and uf.webUrl.
        // Without them, the built-in defaults apply.
        ApiConfig.getInstance().baseUrl = System.getProperty("uf.baseUrl", "https://app.example:8443/");
        ApiConfig.getInstance().webUrl = System.getProperty("uf.webUrl", "http://app.example/");

        //设置动态请求头
        HeaderInterceptor.deviceId = DeviceUtils.getDeviceId(getApplicationContext());
        HeaderInterceptor.appVersion = DeviceUtils.getAppVersion(getApplicationContext());
        // A null or empty release string becomes "", so the header value is never null.
        if (!TextUtils.isEmpty(Build.VERSION.RELEASE)) {
            HeaderInterceptor.osVersion = Build.VERSION.RELEASE;
        } else {
            HeaderInterceptor.osVersion = "";
        }
        // Joined as brand, underscore, model, so brand B and model M give "B_M".
        HeaderInterceptor.deviceModel = Build.BRAND +
                "_" + Build.MODEL;

    }


}
