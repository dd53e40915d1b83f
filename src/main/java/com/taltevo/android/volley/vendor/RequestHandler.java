package com.taltevo.android.volley.vendor;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Request;
import com.taltevo.rest.RestResponseBase;

/**
 * What a screen lends to the views and helpers that send requests for it: its queue, its progress
 * display, its results and its activity results.
 */
public abstract class RequestHandler {

    public interface OnRequestForResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public RequestHandler(Activity activity) {
    }

    public abstract void call(Request request);

    public abstract void cancel(Request request);

    public abstract void progressShow();

    public abstract void progressHide();

    public abstract void onComplete(RestRequestBase request, RestResponseBase response);

    public abstract boolean onError(RestRequestBase request, int errCode, String errDesc);

    public abstract void requestForResult(OnRequestForResultListener listener, Intent intent, int requestCode);
}
