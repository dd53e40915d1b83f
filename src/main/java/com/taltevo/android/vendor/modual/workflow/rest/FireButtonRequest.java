/*
 * Posts a FlowFireButtonCommand to /flow/fireButton. The reply is read only as the base envelope
 * with no typed payload, so callers can check just its error code and description.
 */
package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.flow.FlowFireButtonCommand;

public class FireButtonRequest extends RestRequestBase {
    public FireButtonRequest(Context context, FlowFireButtonCommand cmd) {
        super(context, cmd);
        setApi("/flow/fireButton");
        setResponseClazz(RestResponseBase.class);
    }
}
