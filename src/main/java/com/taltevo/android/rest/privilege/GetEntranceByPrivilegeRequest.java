/*
 * Configures a base REST request that sends a GetEntranceByPrivilegeCommand to the privilege
 * entrance api and parses the reply as PrivilegeGetEntranceByPrivilegeRestResponse; it adds no
 * result handling of its own.
 */
package com.taltevo.android.rest.privilege;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.privilege.GetEntranceByPrivilegeCommand;
import com.taltevo.rest.ui.privilege.PrivilegeGetEntranceByPrivilegeRestResponse;

public class GetEntranceByPrivilegeRequest extends RestRequestBase {

    public GetEntranceByPrivilegeRequest(Context context, GetEntranceByPrivilegeCommand cmd) {
        super(context, cmd);
        setApi("/ui/privilege/getEntranceByPrivilege");
        setResponseClazz(PrivilegeGetEntranceByPrivilegeRestResponse.class);
    }
}
