/*
 * Sends an UpdateGroupMemberCommand to /group/updateGroupMember and parses the reply as an
 * UpdateGroupMemberRestResponse. Setup happens in the constructor.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.UpdateGroupMemberCommand;
import com.taltevo.rest.group.UpdateGroupMemberRestResponse;

public class UpdateGroupMemberRequest extends RestRequestBase {

    public UpdateGroupMemberRequest(Context context, UpdateGroupMemberCommand cmd) {
        super(context, cmd);
        setApi("/group/updateGroupMember");
        setResponseClazz(UpdateGroupMemberRestResponse.class);
    }
}
