/*
 * Describes the /aclink/deleteDoorAuth call, built from a delete-by-id command; the generic
 * RestResponseBase is registered as the response class, the same one used when creating an auth.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.AclinkDeleteByIdCommand;

public class DeleteDoorAuthRequest extends RestRequestBase {

    public DeleteDoorAuthRequest(Context context, AclinkDeleteByIdCommand cmd) {
        super(context, cmd);
        setApi("/aclink/deleteDoorAuth");
        setResponseClazz(RestResponseBase.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
