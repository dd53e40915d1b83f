/*
 * Sends an UpdateGroupCommand to /group/update and parses the reply as a GetRestResponse, the same
 * type GetRequest uses.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.group.UpdateGroupCommand;

public class UpdateRequest extends RestRequestBase {

    public UpdateRequest(Context context, UpdateGroupCommand cmd) {
        super(context, cmd);
        setApi("/group/update");
        setResponseClazz(GetRestResponse.class);
    }
}
