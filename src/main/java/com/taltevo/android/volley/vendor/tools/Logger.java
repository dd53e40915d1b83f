package com.taltevo.android.volley.vendor.tools;

import android.util.Log;

import com.taltevo.android.volley.VolleyTrigger;

/**
 * Log of the REST layer; debug and info lines only when VolleyTrigger is debuggable.
 */
public class Logger {

    public static void d(String tag, String msg) {
        if (VolleyTrigger.isDebuggable()) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (VolleyTrigger.isDebuggable()) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
