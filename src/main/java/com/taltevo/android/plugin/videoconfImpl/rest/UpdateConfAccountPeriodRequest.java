/*
 * Sends an UpdateConfAccountPeriodCommand to /videoConf/updateConfAccountPeriod and parses the
 * reply as an UpdateConfAccountPeriodRestResponse. The constructor sets both, so the request needs
 * no further setup.
 */
package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.videoconf.UpdateConfAccountPeriodRestResponse;
import com.taltevo.rest.videoconf.UpdateConfAccountPeriodCommand;

public class UpdateConfAccountPeriodRequest extends RestRequestBase {
    public UpdateConfAccountPeriodRequest(Context context, UpdateConfAccountPeriodCommand cmd) {
        super(context, cmd);
        setApi("/videoConf/updateConfAccountPeriod");
        setResponseClazz(UpdateConfAccountPeriodRestResponse.class);
    }
}
