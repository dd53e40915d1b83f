/*
 * Request identifying one group by its id, set-only.
 */
package com.taltevo.rest.group;

public class GetGroupCommand {

    private Long groupId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}
