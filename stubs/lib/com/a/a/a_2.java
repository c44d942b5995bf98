// Stand-in for an unidentified logger the app calls under its shrunk name com.a.a.a_2; logs through android.util.Log.
package com.a.a;

import android.util.Log;

public final class a_2 {
    private static final String TAG = "a_2";

    private a_2() {
    }

    /** Logs where it was called from. */
    public static void a() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d(TAG, caller.toString());
    }

    public static void a(String msg) {
        Log.d(TAG, msg);
    }

    public static void c(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
