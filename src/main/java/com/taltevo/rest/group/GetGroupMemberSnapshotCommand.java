/*
 * Request naming a group member snapshot by group id and member id, both set-only.
 */
package com.taltevo.rest.group;

public class GetGroupMemberSnapshotCommand {

    private Long groupId;
    private Long memberId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }
}
