/*
 * Invitation request with a group id, a list of user ids to invite and invitation text. The group
 * id has a getter, while the other two fields are set-only.
 */
package com.taltevo.rest.group;

import java.util.List;

public class InviteToJoinGroupCommand {

    private Long groupId;
    private List<Long> userIds;
    private String invitationText;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    public void setInvitationText(String invitationText) {
        this.invitationText = invitationText;
    }
}
