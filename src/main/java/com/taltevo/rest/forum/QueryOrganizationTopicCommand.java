/*
 * Filter for querying an organization's topics. It holds organization, community and forum ids,
 * content and action category ids, and a page anchor.
 */
package com.taltevo.rest.forum;

public class QueryOrganizationTopicCommand {

    /**
     * All filters are boxed Longs, so any filter left unset stays null.
     */
    private Long contentCategory;
    private Long pageAnchor;
    private Long organizationId;
    private Long communityId;
    private Long actionCategory;
    private Long forumId;

    public void setContentCategory(Long contentCategory) {
        this.contentCategory = contentCategory;
    }

    /**
     * Only pageAnchor has both accessors; every other field is set-only.
     */
    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setActionCategory(Long actionCategory) {
        this.actionCategory = actionCategory;
    }

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }
}
