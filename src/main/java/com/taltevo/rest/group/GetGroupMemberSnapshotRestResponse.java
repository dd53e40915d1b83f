/*
 * Response wrapper whose payload is a single GroupMemberDTO from getResponse.
 */
package com.taltevo.rest.group;

import com.taltevo.rest.RestResponseBase;

public class GetGroupMemberSnapshotRestResponse extends RestResponseBase {

    private GroupMemberDTO response;

    public GroupMemberDTO getResponse() {
        return response;
    }
}
