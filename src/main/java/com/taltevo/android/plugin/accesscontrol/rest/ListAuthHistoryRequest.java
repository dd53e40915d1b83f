/*
 * Describes the /aclink/listAuthHistory call; it takes a ListDoorAuthCommand and registers
 * ListAuthHistoryRestResponse as the response class.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.ListAuthHistoryRestResponse;
import com.taltevo.rest.aclink.ListDoorAuthCommand;

public class ListAuthHistoryRequest extends RestRequestBase {

    public ListAuthHistoryRequest(Context context, ListDoorAuthCommand cmd) {
        super(context, cmd);
        setApi("/aclink/listAuthHistory");
        setResponseClazz(ListAuthHistoryRestResponse.class);
    }

    /**
     * Just defers to the base result handling.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
