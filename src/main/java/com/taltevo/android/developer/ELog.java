package com.taltevo.android.developer;

import android.util.Log;

import com.taltevo.android.tools.StaticUtils;

/**
 * Log wrapper: writes only while the app is debuggable.
 */
public class ELog {

    public static boolean isLoggable() {
        return StaticUtils.isDebuggable();
    }

    public static boolean isNetworkLoggable() {
        return isLoggable();
    }

    public static void d(String tag, String msg) {
        if (isLoggable()) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isLoggable()) Log.i(tag, String.valueOf(msg));
    }

    /** The level is not used for filtering. */
    public static void i(int level, String tag, String msg) {
        i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
