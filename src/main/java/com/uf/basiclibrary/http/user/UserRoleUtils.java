/*
 * Reads and writes the session values as strings through a fresh SpUtils on AppConfig.context per
 * call, so AppConfig.context must be set first.
 */
package com.uf.basiclibrary.http.user;

import com.uf.basiclibrary.AppConfig;
import com.uf.basiclibrary.utils.SpUtils;

/**
 * The logged-in session: token, user id and role, kept in the "spName" preferences.
 */
public class UserRoleUtils {

    private static SpUtils sp() {
        return new SpUtils(AppConfig.context, "spName");
    }

    public static String getToken() {
        return sp().getString("token", "");
    }

    public static void setToken(String token) {
        sp().putString("token", token);
    }

    public static String getUserId() {
        return sp().getString("userId", "");
    }

    public static void setUserId(String userId) {
        sp().putString("userId", userId);
    }

    public static int getRole() {
        // The role is stored as text; with nothing saved, the default "-1" parses to -1.
        return Integer.parseInt(sp().getString("role", "-1"));
    }

    public static void setRole(int role) {
        sp().putString("role", String.valueOf(role));
    }
}
