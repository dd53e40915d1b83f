/*
 * Request for listing a group's members in one status. It holds a group id, a status byte
 * (GroupMemberStatus codes are 0 to 3) and a page anchor that can also be read.
 */
package com.taltevo.rest.group;

public class ListMemberInStatusCommand {

    private Long groupId;
    private Long pageAnchor;
    private Byte status;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }
}
