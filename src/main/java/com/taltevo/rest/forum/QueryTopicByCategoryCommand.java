/*
 * Filter for querying topics by category. It holds content and action category ids, community and
 * forum ids, an entity tag string and a page anchor.
 */
package com.taltevo.rest.forum;

public class QueryTopicByCategoryCommand {

    private Long pageAnchor;
    private Long contentCategory;
    private Long communityId;
    private Long actionCategory;
    private String entityTag;
    private Long forumId;

    /**
     * pageAnchor alone has a getter and a setter; the remaining fields are set-only.
     */
    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setContentCategory(Long contentCategory) {
        this.contentCategory = contentCategory;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setActionCategory(Long actionCategory) {
        this.actionCategory = actionCategory;
    }

    public void setEntityTag(String entityTag) {
        this.entityTag = entityTag;
    }

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }
}
