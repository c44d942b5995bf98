// Stand-in for an unidentified logger (com.debug.log.DebugLog); logs through android.util.Log.
package com.debug.log;

import android.util.Log;

public final class DebugLog {
    private DebugLog() {
    }

    public static void print(String msg) {
        Log.d("DebugLog", msg);
    }
}
