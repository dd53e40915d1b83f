package com.taltevo.android.sdk.widget;

import android.text.method.LinkMovementMethod;

/**
 * Movement method that lets clickable spans in a message react to taps.
 */
public class InteractiveSpanMovementMethod extends LinkMovementMethod {

    private static InteractiveSpanMovementMethod sInstance;

    public static InteractiveSpanMovementMethod getInstance() {
        if (sInstance == null) sInstance = new InteractiveSpanMovementMethod();
        return sInstance;
    }
}
