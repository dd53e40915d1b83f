package com.taltevo.android.volley.vendor.tools;

import android.content.Context;

/**
 * Reads the session values the app stores in its preferences file "shared_prefs".
 */
public class Preferences {
    private static final String NAME = "shared_prefs";

    public static String getContentServer(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("content_server", null);
    }

    public static String getToken(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("token", null);
    }
}
