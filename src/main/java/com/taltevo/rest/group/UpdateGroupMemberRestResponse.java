/*
 * Response wrapper returning a member as a GroupMemberDTO through getResponse.
 */
package com.taltevo.rest.group;

import com.taltevo.rest.RestResponseBase;

public class UpdateGroupMemberRestResponse extends RestResponseBase {

    private GroupMemberDTO response;

    public GroupMemberDTO getResponse() {
        return response;
    }
}
