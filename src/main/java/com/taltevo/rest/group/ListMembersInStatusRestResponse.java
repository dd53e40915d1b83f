/*
 * Response wrapper carrying a ListMemberCommandResponse page of members.
 */
package com.taltevo.rest.group;

import com.taltevo.rest.RestResponseBase;

public class ListMembersInStatusRestResponse extends RestResponseBase {

    private ListMemberCommandResponse response;

    public ListMemberCommandResponse getResponse() {
        return response;
    }
}
