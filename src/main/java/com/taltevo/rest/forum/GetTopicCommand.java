/*
 * Request naming one topic by its forum id and topic id, both set-only.
 */
package com.taltevo.rest.forum;

public class GetTopicCommand {

    private Long forumId;
    private Long topicId;

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }

    public void setTopicId(Long topicId) {
        this.topicId = topicId;
    }
}
