/*
 * Tracks whether any network is connected, which VolleyTrigger.checkOffline reads.
 */
package com.taltevo.android.volley.vendor.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Follows the connectivity broadcasts once resumed.
 */
public class NetStateHelper extends BroadcastReceiver {
    private final Context mContext;
    /**
     * Starts as true, so requests made before resume() count as online.
     */
    private boolean mConnected = true;
    private boolean mRegistered;

    public NetStateHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public void resume() {
        if (!mRegistered) {
            // Registers only once, however often resume() is called.
            mContext.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mRegistered = true;
        }
        // Reads the current state at once instead of waiting for the next broadcast; the null
        // intent is fine because onReceive ignores it.
        onReceive(mContext, null);
    }

    public boolean isConnected() {
        return mConnected;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as offline.
        mConnected = info != null && info.isConnected();
    }
}
