/*
 * Describes the /aclink/createAuth call: a door-auth creation command is handed to the base
 * request, with the generic RestResponseBase registered as the response class.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.CreateDoorAuthCommand;

public class CreateDoorAuthRequest extends RestRequestBase {

    public CreateDoorAuthRequest(Context context, CreateDoorAuthCommand cmd) {
        super(context, cmd);
        setApi("/aclink/createAuth");
        setResponseClazz(RestResponseBase.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
