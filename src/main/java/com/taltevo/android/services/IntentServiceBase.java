package com.taltevo.android.services;

import android.app.IntentService;

import com.android.volley.Request;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;

/**
 * IntentService whose REST requests are tagged with the service and cancelled when it ends.
 */
public abstract class IntentServiceBase extends IntentService {

    public IntentServiceBase(String name) {
        super(name);
    }

    public void executeRequest(Request request) {
        RestRequestManager.addRequest(request, this);
    }

    @Override
    public void onDestroy() {
        RestRequestManager.cancelAll(this);
        super.onDestroy();
    }
}
