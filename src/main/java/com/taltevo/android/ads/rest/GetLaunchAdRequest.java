/*
 * Sets up a request to the /launchad/getLaunchAd API whose reply is read as a
 * GetLaunchadRestResponse.
 */
package com.taltevo.android.ads.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.launchad.GetLaunchadRestResponse;

/**
 * Asks for the launch ad to show next.
 */
public class GetLaunchAdRequest extends RestRequestBase {

    public GetLaunchAdRequest(Context context) {
        super(context);
        setApi("/launchad/getLaunchAd");
        setResponseClazz(GetLaunchadRestResponse.class);
    }
}
