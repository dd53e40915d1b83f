package com.taltevo.android.volley.vendor;

import com.taltevo.rest.RestResponseBase;

public interface RestCallback {
    boolean onRestComplete(RestRequestBase request, RestResponseBase response);

    /**
     * Returns true when handled; otherwise the error description is shown as a toast.
     */
    boolean onRestError(RestRequestBase request, int errorCode, String errorDescription);

    void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state);
}
