/*
 * One page of GroupMemberDTO entries together with a nextPageAnchor value, both read-only.
 */
package com.taltevo.rest.group;

import java.util.List;

public class ListMemberCommandResponse {

    private List<GroupMemberDTO> members;
    private Long nextPageAnchor;

    public List<GroupMemberDTO> getMembers() {
        return members;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }
}
