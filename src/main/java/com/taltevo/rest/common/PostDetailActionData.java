/*
 * A read-only pair of forumId and topicId, both null when unset.
 */
package com.taltevo.rest.common;

public class PostDetailActionData {

    private Long forumId;
    private Long topicId;

    public Long getForumId() {
        return forumId;
    }

    public Long getTopicId() {
        return topicId;
    }
}
