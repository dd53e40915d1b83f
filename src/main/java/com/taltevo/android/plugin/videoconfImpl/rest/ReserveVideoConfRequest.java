/*
 * Sends a ReserveVideoConfCommand to /videoConf/reserveVideoConf and reads the reply as a plain
 * StringRestResponse. The constructor does all the setup.
 */
package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.videoconf.ReserveVideoConfCommand;

public class ReserveVideoConfRequest extends RestRequestBase {
    public ReserveVideoConfRequest(Context context, ReserveVideoConfCommand cmd) {
        super(context, cmd);
        setApi("/videoConf/reserveVideoConf");
        setResponseClazz(StringRestResponse.class);
    }
}
