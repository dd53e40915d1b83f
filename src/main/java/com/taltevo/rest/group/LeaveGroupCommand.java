/*
 * Request to leave the group named by its id.
 */
package com.taltevo.rest.group;

public class LeaveGroupCommand {

    private Long groupId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}
