/*
 * Tracks connectivity and notifies listeners when the connected state changes. resume records the
 * current state and registers for connectivity broadcasts. The receiver compares each broadcast
 * with the last known state and notifies listeners only on a change. Listeners are held weakly, so
 * any listener with no other strong reference can be dropped.
 */
package com.taltevo.android.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Watches connectivity once resumed and tells weakly held listeners when it changes.
 */
public class NetHelper {

    public interface NetStateListener {
        void onStateChange(boolean connected);
    }

    private final Context mContext;
    /**
     * Listeners are weak keys, and the values are unused.
     */
    private final WeakHashMap<NetStateListener, Void> mListeners = new WeakHashMap<>();
    /**
     * Null until resume, then the last state reported.
     */
    private Boolean mConnected;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = isConnected(context);
            // A broadcast that repeats the last known state notifies nobody.
            if (mConnected != null && mConnected == connected) return;
            mConnected = connected;
            // Iterating over a copy lets a listener add or remove listeners during its callback
            // without breaking the loop.
            for (NetStateListener l : new ArrayList<>(mListeners.keySet())) {
                l.onStateChange(connected);
            }
        }
    };

    public NetHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public void resume() {
        // The state is recorded before registering, so the sticky connectivity broadcast delivered
        // at registration notifies nobody unless the state differs.
        mConnected = isConnected(mContext);
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void addWeakListener(NetStateListener listener) {
        mListeners.put(listener, null);
    }

    public void removeWeakListener(NetStateListener listener) {
        mListeners.remove(listener);
    }

    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static boolean isConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    public static boolean isMobileNetworkConnected(Context context) {
        NetworkInfo info = active(context);
        // Checks only the active network: true when it is connected and of the mobile type. The
        // Wi-Fi check below follows the same pattern.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
