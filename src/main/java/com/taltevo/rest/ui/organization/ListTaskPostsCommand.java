/*
 * Query for task posts in a scene and community, narrowed by an entrance privilege string, an
 * option byte and a task status byte, and paged by an anchor.
 */
package com.taltevo.rest.ui.organization;

public class ListTaskPostsCommand {

    private String sceneToken;
    /**
     * The anchor is the one field with a getter as well as a setter, so it alone can be read back.
     */
    private Long pageAnchor;
    private Long communityId;
    private String entrancePrivilege;
    private Byte option;
    private Byte taskStatus;

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setEntrancePrivilege(String entrancePrivilege) {
        this.entrancePrivilege = entrancePrivilege;
    }

    public void setOption(Byte option) {
        this.option = option;
    }

    public void setTaskStatus(Byte taskStatus) {
        this.taskStatus = taskStatus;
    }
}
