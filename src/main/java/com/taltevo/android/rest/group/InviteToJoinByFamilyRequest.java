/*
 * Sends an InviteToJoinGroupByFamilyCommand to /group/inviteToJoinByFamily. The reply is read only
 * as the base response, with no body type.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.InviteToJoinGroupByFamilyCommand;

public class InviteToJoinByFamilyRequest extends RestRequestBase {

    public InviteToJoinByFamilyRequest(Context context, InviteToJoinGroupByFamilyCommand cmd) {
        super(context, cmd);
        setApi("/group/inviteToJoinByFamily");
        setResponseClazz(RestResponseBase.class);
    }
}
