package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.LeaveGroupCommand;

/**
 * The group is taken for the caller's convenience only; the caller updates its cache itself.
 */
public class LeaveRequest extends RestRequestBase {

    public LeaveRequest(Context context, LeaveGroupCommand cmd, GroupDTO groupDTO) {
        super(context, cmd);
        setApi("/group/leave");
        setResponseClazz(RestResponseBase.class);
    }
}
