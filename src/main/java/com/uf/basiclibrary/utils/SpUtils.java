/*
 * Gives access to one private SharedPreferences file chosen by name at construction. Each write
 * opens its own editor and saves with apply, which returns before the data reaches disk.
 */
package com.uf.basiclibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access by file name.
 */
public class SpUtils {

    private final SharedPreferences sp;

    public SpUtils(Context context, String name) {
        // MODE_PRIVATE limits the file to this app.
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void clear() {
        // Removes every key in this named file only; other preference files are untouched.
        sp.edit().clear().apply();
    }
}
