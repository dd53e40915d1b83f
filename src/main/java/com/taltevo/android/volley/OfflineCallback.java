/*
 * Receives a request that is made while offline; VolleyTrigger.checkOffline is what calls it.
 */
package com.taltevo.android.volley;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public interface OfflineCallback {
    void offlinewhileRequest(Context context, RestRequestBase restRequestBase);
}
