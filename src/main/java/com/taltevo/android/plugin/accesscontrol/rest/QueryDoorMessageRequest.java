/*
 * Describes the /aclink/queryMessages call for a door-message query command, registering
 * QueryMessagesRestResponse, the same response class DoorAccessActivedRequest uses, as the type of
 * its reply.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.QueryDoorMessageCommand;
import com.taltevo.rest.aclink.QueryMessagesRestResponse;

public class QueryDoorMessageRequest extends RestRequestBase {

    public QueryDoorMessageRequest(Context context, QueryDoorMessageCommand cmd) {
        super(context, cmd);
        setApi("/aclink/queryMessages");
        setResponseClazz(QueryMessagesRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
