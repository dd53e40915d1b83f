/*
 * Describes the /aclink/activing call: the activing command and context are handed to the base
 * request, and ActivingRestResponse is registered as the class for the reply.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.ActivingRestResponse;
import com.taltevo.rest.aclink.DoorAccessActivingCommand;

public class DoorAccessActivingRequest extends RestRequestBase {

    public DoorAccessActivingRequest(Context context, DoorAccessActivingCommand cmd) {
        super(context, cmd);
        setApi("/aclink/activing");
        setResponseClazz(ActivingRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
