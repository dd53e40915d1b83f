/*
 * Shows short or long toasts from a string or a string resource; show and both toast overloads are
 * aliases of showToastShort.
 */
package com.taltevo.android.manager;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {

    /**
     * Nothing here checks the thread, and Toast.makeText needs a thread with a Looper.
     */
    public static void showToastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void show(Context context, String msg) {
        showToastShort(context, msg);
    }

    public static void toast(Context context, String msg) {
        showToastShort(context, msg);
    }

    public static void toast(Context context, int resId) {
        showToastShort(context, resId);
    }
}
