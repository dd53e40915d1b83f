/*
 * Sends a RevokeGroupMemberCommand to /group/revokeMember. The reply is read only as the base
 * response.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.RevokeGroupMemberCommand;

public class RevokeMemberRequest extends RestRequestBase {

    public RevokeMemberRequest(Context context, RevokeGroupMemberCommand cmd) {
        super(context, cmd);
        setApi("/group/revokeMember");
        setResponseClazz(RestResponseBase.class);
    }
}
