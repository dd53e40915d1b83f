package com.taltevo.android.volley.vendor.impl;

import com.android.volley.Request;
import com.taltevo.android.volley.VolleyTrigger;

/**
 * Queues requests tagged with their owner (an activity, a context) so the owner can cancel them.
 */
public class RestRequestManager {

    public static void addRequest(Request<?> request, Object tag) {
        request.setTag(tag);
        VolleyTrigger.getRequestQueue().add(request);
    }

    public static void cancelAll(Object tag) {
        if (VolleyTrigger.getRequestQueue() != null) {
            VolleyTrigger.getRequestQueue().cancelAll(tag);
        }
    }
}
