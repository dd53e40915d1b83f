/*
 * A write-only holder of a groupId, a privateFlag byte and an inviterId. Its string form comes
 * from StringHelper.toJsonString.
 */
package com.taltevo.rest.common;

import com.taltevo.util.StringHelper;

public class GroupDetailActionData {

    private Long groupId;
    private Byte privateFlag;
    private Long inviterId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setPrivateFlag(Byte privateFlag) {
        this.privateFlag = privateFlag;
    }

    public void setInviterId(Long inviterId) {
        this.inviterId = inviterId;
    }

    @Override
    public String toString() {
        // String concatenation and logging of this object both pass through this call.
        return StringHelper.toJsonString(this);
    }
}
