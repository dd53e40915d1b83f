/*
 * Invitation request naming a group by id and a list of family ids; only the group id can be read
 * back.
 */
package com.taltevo.rest.group;

import java.util.List;

public class InviteToJoinGroupByFamilyCommand {

    private Long groupId;
    private List<Long> familyIds;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setFamilyIds(List<Long> familyIds) {
        this.familyIds = familyIds;
    }
}
