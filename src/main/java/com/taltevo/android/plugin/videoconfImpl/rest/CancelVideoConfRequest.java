/*
 * Requests cancellation of a video conference, sending the given command and reading a plain
 * string response.
 */
package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.videoconf.CancelVideoConfCommand;

public class CancelVideoConfRequest extends RestRequestBase {
    public CancelVideoConfRequest(Context context, CancelVideoConfCommand cmd) {
        super(context, cmd);
        setApi("/videoConf/cancelVideoConf");
        setResponseClazz(StringRestResponse.class);
    }
}
