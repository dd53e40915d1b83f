/*
 * Holds the REST settings as static fields that RestRequestBase, GsonRequest and Logger read: the
 * queue, server base, user agent and debug flag. initialize must run before any request, since
 * getRequestQueue and getServerBase return null until it does. RestRequestBase.call passes each
 * request through checkOffline, which only notifies the offline callback; the request is still
 * built and returned.
 */
package com.taltevo.android.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.Config;
import com.taltevo.android.volley.vendor.tools.NetStateHelper;

import java.io.File;

/**
 * Sets up the REST layer: the request queue, the server base (server + prefix) requests go to,
 * and what happens when a request is made while offline.
 */
public class VolleyTrigger {
    private static Context sContext;
    private static RequestQueue sRequestQueue;
    private static String sServerBase;
    private static NetStateHelper sNetStateHelper;
    private static OfflineCallback sOfflineCallback;
    private static String sUserAgent;
    private static boolean sDebuggable;
    /**
     * Defaults to true, so the offline callback fires unless this is turned off.
     */
    private static boolean sSupportReconnect = true;

    public static synchronized void initialize(Context context, String server, String prefix, File cacheDir,
                                               NetStateHelper netStateHelper) {
        // When initialize runs again, the old queue is stopped so its dispatcher threads do not
        // keep running next to the new queue; requests still waiting in the old queue are not
        // carried over.
        if (sRequestQueue != null) {
            sRequestQueue.stop();
        }
        // Keeps the application context, so this static field never holds on to an activity.
        sContext = context.getApplicationContext();
        // For example, server "S" with prefix "/p" gives "S/p", and an api of "/flow/fireButton"
        // then resolves to "S/p/flow/fireButton". A null prefix adds nothing.
        sServerBase = server + (prefix == null ? "" : prefix);
        sNetStateHelper = netStateHelper;
        sRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir, Config.DISK_BASED_CACHE_SIZE),
                new BasicNetwork(new HurlStack()));
        // Requests added to the queue wait until start has launched its dispatcher threads.
        sRequestQueue.start();
    }

    public static RequestQueue getRequestQueue() {
        return sRequestQueue;
    }

    public static String getServerBase() {
        return sServerBase;
    }

    /**
     * Passing null turns off offline notification, since checkOffline needs a non-null callback.
     */
    public static void setsOfflineCallback(OfflineCallback offlineCallback) {
        sOfflineCallback = offlineCallback;
    }

    public static String getUserAgent() {
        return sUserAgent;
    }

    public static void setUserAgent(String userAgent) {
        sUserAgent = userAgent;
    }

    public static boolean isDebuggable() {
        return sDebuggable;
    }

    public static void setDebuggable(boolean debuggable) {
        sDebuggable = debuggable;
    }

    public static void setSupportReconnect(boolean supportReconnect) {
        sSupportReconnect = supportReconnect;
    }

    /**
     * Called as a request is made: with the network down, the offline callback gets it (while
     * reconnecting is allowed).
     */
    public static void checkOffline(RestRequestBase request) {
        // All four conditions must hold, so a null helper never counts as offline. The connected
        // flag is only as fresh as the helper's last onReceive.
        if (sNetStateHelper != null && !sNetStateHelper.isConnected() && sSupportReconnect
                && sOfflineCallback != null) {
            sOfflineCallback.offlinewhileRequest(sContext, request);
        }
    }
}
