/*
 * Fetches one group through /group/get and parses it as a GetRestResponse.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetRestResponse;

public class GetRequest extends RestRequestBase {

    public GetRequest(Context context, GetGroupCommand cmd) {
        super(context, cmd);
        setApi("/group/get");
        setResponseClazz(GetRestResponse.class);
    }
}
