package com.taltevo.android.pushserver;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.preferences.LocalPreferences;

/**
 * Background message channel: while a user is logged in it pulls the pending messages when started
 * and then every PULL_INTERVAL; it keeps running (sticky) until the process ends.
 */
public class PushServer extends Service {
    private static final long PULL_INTERVAL = 5 * 60 * 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mPull = new Runnable() {
        @Override
        public void run() {
            if (LocalPreferences.isLoggedIn(PushServer.this)) {
                TaltevoApp.getMessageManual();
            }
            mHandler.postDelayed(this, PULL_INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mHandler.removeCallbacks(mPull);
        mHandler.post(mPull);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mPull);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
