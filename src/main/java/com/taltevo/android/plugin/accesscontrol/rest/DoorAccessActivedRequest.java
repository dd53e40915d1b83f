/*
 * Describes the /aclink/active call for a door-access activated command; it registers
 * QueryMessagesRestResponse as its response class, the same class QueryDoorMessageRequest uses.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.DoorAccessActivedCommand;
import com.taltevo.rest.aclink.QueryMessagesRestResponse;

public class DoorAccessActivedRequest extends RestRequestBase {

    public DoorAccessActivedRequest(Context context, DoorAccessActivedCommand cmd) {
        super(context, cmd);
        setApi("/aclink/active");
        setResponseClazz(QueryMessagesRestResponse.class);
    }

    /**
     * Overrides only to call the base class.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
