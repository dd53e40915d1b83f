/*
 * Posts to /videoConf/getConfTelPrice with no command, so getParams is empty and the body carries
 * no fields. The reply is parsed as a StringRestResponse.
 */
package com.taltevo.android.videoconf.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;

/** Answers the URL of the phone-conference price page. */
public class GetConfTelPriceRequest extends RestRequestBase {

    public GetConfTelPriceRequest(Context context) {
        super(context);
        setApi("/videoConf/getConfTelPrice");
        setResponseClazz(StringRestResponse.class);
    }
}
