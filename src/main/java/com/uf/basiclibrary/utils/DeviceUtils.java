/*
 * Reads two device facts from the platform: the secure ANDROID_ID setting and the installed app's
 * versionName.
 */
package com.uf.basiclibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class DeviceUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package can't be found, the version is an empty string rather than
            // an exception.
            return "";
        }
    }
}
