/*
 * Join request carrying a group id and an inviter id, both set-only.
 */
package com.taltevo.rest.group;

public class RequestToJoinGroupCommand {

    private Long groupId;
    private Long inviterId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setInviterId(Long inviterId) {
        this.inviterId = inviterId;
    }
}
