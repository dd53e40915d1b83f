/*
 * Request for listing a forum's topics. The forum id can be set, while pageAnchor can only be
 * read.
 */
package com.taltevo.rest.forum;

public class ListTopicCommand {

    private Long pageAnchor;
    private Long forumId;

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }
}
