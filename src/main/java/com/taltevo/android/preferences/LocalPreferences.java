/*
 * Wraps one private SharedPreferences file with static typed getters and setters, plus the login
 * session stored under fixed keys. Every write uses commit(), so it finishes before returning and
 * blocks the calling thread. logon writes uid, token and account in one edit, offLine removes uid
 * and token, and isLoggedIn needs both to be present again.
 */
package com.taltevo.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences, file "shared_prefs" (Ads writes the same file directly).
 */
public class LocalPreferences {
    private static final String NAME = "shared_prefs";
    private static final String KEY_UID = "uid";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ACCOUNT = "account";

    private static SharedPreferences prefs(Context context) {
        // Each call fetches the SharedPreferences object again, so no instance is held in a field.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void saveString(Context context, String key, String value) {
        // commit() writes synchronously, unlike apply(). Its boolean result is not passed back to
        // the caller.
        prefs(context).edit().putString(key, value).commit();
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void saveLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    public static int getInt(Context context, String key, int def) {
        // If the key holds a value of another type, for instance one written by saveLong,
        // SharedPreferences throws ClassCastException here.
        return prefs(context).getInt(key, def);
    }

    public static long getUid(Context context) {
        // 0 is the logged-out value, so a stored uid of 0 reads as not logged in.
        return prefs(context).getLong(KEY_UID, 0);
    }

    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    public static String getAccount(Context context) {
        return prefs(context).getString(KEY_ACCOUNT, null);
    }

    public static boolean isLoggedIn(Context context) {
        // Both parts are required: after offLine, uid reads 0 and token null, so this returns
        // false. A stored uid with no token also counts as logged out.
        return getUid(context) != 0 && getToken(context) != null;
    }

    /** Stores the session a logon returns. */
    public static void logon(Context context, long uid, String token, String account) {
        // One editor and one commit for all three keys, so the session is saved as a unit rather
        // than key by key.
        prefs(context).edit().putLong(KEY_UID, uid).putString(KEY_TOKEN, token).putString(KEY_ACCOUNT, account).commit();
    }

    /** Drops the session; the account name stays for the next logon. */
    public static void offLine(Context context) {
        // Removing the keys rather than writing defaults makes getUid fall back to 0 and getToken
        // to null.
        prefs(context).edit().remove(KEY_UID).remove(KEY_TOKEN).commit();
    }
}
