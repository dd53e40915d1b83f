/*
 * Describes the /aclink/getDoorAccessByHardwareId call, sending the hardware-id command through
 * the base request and registering GetDoorAccessByHardwareIdRestResponse as the response class;
 * onBackgroundResult adds nothing beyond the base behaviour.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.GetDoorAccessByHardwareIdCommand;
import com.taltevo.rest.aclink.GetDoorAccessByHardwareIdRestResponse;

public class GetDoorAccessByHardwareIdRequest extends RestRequestBase {

    public GetDoorAccessByHardwareIdRequest(Context context, GetDoorAccessByHardwareIdCommand cmd) {
        super(context, cmd);
        setApi("/aclink/getDoorAccessByHardwareId");
        setResponseClazz(GetDoorAccessByHardwareIdRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
