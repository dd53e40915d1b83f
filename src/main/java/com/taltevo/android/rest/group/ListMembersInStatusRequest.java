/*
 * Requests one page of group members in a given status from /group/listMembersInStatus. It exposes
 * the anchor of the requested page, so a reply handler can tell which page a response belongs to.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.ListMemberInStatusCommand;
import com.taltevo.rest.group.ListMembersInStatusRestResponse;

public class ListMembersInStatusRequest extends RestRequestBase {

    public ListMembersInStatusRequest(Context context, ListMemberInStatusCommand cmd) {
        super(context, cmd);
        setApi("/group/listMembersInStatus");
        setResponseClazz(ListMembersInStatusRestResponse.class);
    }

    /** The anchor this page was requested with; null for the first page. */
    public Long getRequestPageAnchor() {
        return ((ListMemberInStatusCommand) getCommand()).getPageAnchor();
    }
}
