package com.uf.basiclibrary;

import android.content.Context;

/**
 * App-wide values: the application context and the push client id.
 */
public class AppConfig {

    /**
     * Read by UserRoleUtils to open its preferences; null until assigned.
     */
    public static Context context;

    public static String clientId;
}
