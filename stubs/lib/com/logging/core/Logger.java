// Stand-in for an unidentified logger (com.logging.core.Logger); logs through android.util.Log.
package com.logging.core;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void debug(String msg) {
        Log.d("Logger", msg);
    }
}
