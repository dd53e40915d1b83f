package com.taltevo.android.plugin.bt.upgrade;

import android.app.Activity;

import com.taltevo.android.plugin.accesscontrol.AccesscontrolActivity;

/**
 * The app's firmware upgrade service over Nordic's DFU library: progress and errors go out as the
 * library's LocalBroadcasts; its notification leads back to the lock screen.
 */
public class DfuBaseService extends no.nordicsemi.android.dfu.DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return AccesscontrolActivity.class;
    }
}
