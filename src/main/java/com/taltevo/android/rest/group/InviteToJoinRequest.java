/*
 * Sends an InviteToJoinGroupCommand to /group/inviteToJoin. The reply is read only as the base
 * response.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.InviteToJoinGroupCommand;

public class InviteToJoinRequest extends RestRequestBase {

    public InviteToJoinRequest(Context context, InviteToJoinGroupCommand cmd) {
        super(context, cmd);
        setApi("/group/inviteToJoin");
        setResponseClazz(RestResponseBase.class);
    }
}
