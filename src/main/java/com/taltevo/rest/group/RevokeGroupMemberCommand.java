/*
 * Request naming a user id and a group id for revoking membership.
 */
package com.taltevo.rest.group;

public class RevokeGroupMemberCommand {

    private Long userId;
    private Long groupId;

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}
