/*
 * Builds the request that sends a DeleteReservationConfCommand to /videoConf/deleteReservationConf
 * and reads the reply as a StringRestResponse. The constructor sets both, so the object is ready
 * once built.
 */
package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.videoconf.DeleteReservationConfCommand;

public class DeleteReservationConfRequest extends RestRequestBase {
    public DeleteReservationConfRequest(Context context, DeleteReservationConfCommand cmd) {
        super(context, cmd);
        setApi("/videoConf/deleteReservationConf");
        setResponseClazz(StringRestResponse.class);
    }
}
