/*
 * Logs a byte array as upper-case hex at info level, or the text null.
 */
package com.taltevo.android.plugin.accesscontrol.utils;

import android.util.Log;

public class PrintUtil {

    public static void printArray(String tag, byte[] data) {
        Log.i(tag, data == null ? "null" : DataUtil.byteArrayToString(data));
    }
}
