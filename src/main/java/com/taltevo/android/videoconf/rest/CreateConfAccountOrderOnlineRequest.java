/*
 * Sends a CreateConfAccountOrderOnlineCommand as a POST to /videoConf/createConfAccountOrderOnline
 * and parses the reply into CreateConfAccountOrderOnlineRestResponse. The path is appended to
 * VolleyTrigger's server base, so initialize must have run first.
 */
package com.taltevo.android.videoconf.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.videoconf.CreateConfAccountOrderOnlineCommand;
import com.taltevo.rest.videoconf.CreateConfAccountOrderOnlineRestResponse;

/** The server creates and signs the order; the app only pays it. */
public class CreateConfAccountOrderOnlineRequest extends RestRequestBase {

    public CreateConfAccountOrderOnlineRequest(Context context, CreateConfAccountOrderOnlineCommand cmd) {
        super(context, cmd);
        setApi("/videoConf/createConfAccountOrderOnline");
        setResponseClazz(CreateConfAccountOrderOnlineRestResponse.class);
    }
}
