package com.taltevo.android.sdk.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a second click arriving within MIN_INTERVAL ms of the last one.
 */
public abstract class MildClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 500;
    private long mLastClick;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClick < MIN_INTERVAL) return;
        mLastClick = now;
        onMildClick(v);
    }

    public abstract void onMildClick(View v);
}
