/*
 * Query for activities in a scene, narrowed by a tag and a scope byte and paged by an anchor and a
 * page size.
 */
package com.taltevo.rest.ui.user;

public class ListNearbyActivitiesBySceneCommand {

    private String sceneToken;
    private String tag;
    private Byte scope;
    /**
     * Only the anchor can be read back; the other four fields are set-only.
     */
    private Long pageAnchor;
    private Integer pageSize;

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setScope(Byte scope) {
        this.scope = scope;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
