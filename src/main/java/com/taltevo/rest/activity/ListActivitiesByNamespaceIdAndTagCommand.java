/*
 * A paged request for activities, filtered by namespaceId, communityId, tag and categoryId, with a
 * pageSize.
 */
package com.taltevo.rest.activity;

public class ListActivitiesByNamespaceIdAndTagCommand {

    private Integer namespaceId;
    private Long communityId;
    private String tag;
    private Long categoryId;
    private Integer pageSize;
    /**
     * This is the one field that also has a getter, so the anchor that was sent can be read back.
     * It is a Long, like nextPageAnchor in ListActivitiesReponse.
     */
    private Long pageAnchor;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }
}
