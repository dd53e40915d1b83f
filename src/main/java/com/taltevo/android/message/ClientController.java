package com.taltevo.android.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.preferences.LocalPreferences;

/**
 * Foreground message channel: screens connect on resume and disconnect on pause. While connected
 * and logged in, messages are pulled every POLL_INTERVAL (PushServer pulls at start). A normal
 * disconnect lingers a moment so moving between screens keeps the channel open.
 */
public class ClientController {
    private static final long POLL_INTERVAL = 30 * 1000;
    private static final long LINGER = 10 * 1000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mConnected;

    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            if (LocalPreferences.isLoggedIn(mContext)) {
                TaltevoApp.getMessageManual();
            }
            mHandler.postDelayed(this, POLL_INTERVAL);
        }
    };

    private final Runnable mClose = new Runnable() {
        @Override
        public void run() {
            mConnected = false;
            mHandler.removeCallbacks(mPoll);
        }
    };

    public ClientController(Context context) {
        mContext = context.getApplicationContext();
    }

    public void connect() {
        mHandler.removeCallbacks(mClose);
        if (!mConnected) {
            mConnected = true;
            mHandler.postDelayed(mPoll, POLL_INTERVAL);
        }
    }

    /** immediately: close now rather than after the linger time. */
    public void disconnect(boolean immediately) {
        mHandler.removeCallbacks(mClose);
        if (immediately) {
            mClose.run();
        } else {
            mHandler.postDelayed(mClose, LINGER);
        }
    }
}
