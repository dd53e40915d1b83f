/*
 * Reads and writes string settings in one private preferences file, which is opened by name on
 * every call.
 */
package com.taltevo.android.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings that survive a logout (file "app_settings"), apart from LocalPreferences.
 */
public class SharedPreferenceManager {
    private static final String NAME = "app_settings";
    private static final String KEY_JS_CACHE_VERSION = "js_cache_version";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void saveString(Context context, String key, String value) {
        // commit writes synchronously on the calling thread, and its success flag is dropped.
        prefs(context).edit().putString(key, value).commit();
    }

    /**
     * Stores the version under the fixed key js_cache_version, which getString can read back by
     * that literal key.
     */
    public static void saveJsCacheVersion(Context context, String version) {
        saveString(context, KEY_JS_CACHE_VERSION, version);
    }
}
