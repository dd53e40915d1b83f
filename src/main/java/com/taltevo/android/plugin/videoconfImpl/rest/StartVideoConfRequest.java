/*
 * Sends a StartVideoConfCommand to /videoConf/startVideoConf and parses the reply into a
 * StartVideoConfRestResponse. The api and the response class are both fixed in the constructor.
 */
package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.videoconf.StartVideoConfRestResponse;
import com.taltevo.rest.videoconf.StartVideoConfCommand;

public class StartVideoConfRequest extends RestRequestBase {
    public StartVideoConfRequest(Context context, StartVideoConfCommand cmd) {
        super(context, cmd);
        setApi("/videoConf/startVideoConf");
        setResponseClazz(StartVideoConfRestResponse.class);
    }
}
