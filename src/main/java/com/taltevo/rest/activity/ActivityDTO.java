/*
 * A read-only summary of one activity. It holds a forumId and postId, a subject and location, and
 * an enrollUserCount, with startTime kept as a string rather than a parsed time. Boxed fields read
 * as null when absent.
 */
package com.taltevo.rest.activity;

public class ActivityDTO {

    private Long forumId;
    private Long postId;
    private String subject;
    private Integer enrollUserCount;
    private String location;
    private String startTime;

    public Long getForumId() {
        return forumId;
    }

    public Long getPostId() {
        return postId;
    }

    public String getSubject() {
        return subject;
    }

    public Integer getEnrollUserCount() {
        return enrollUserCount;
    }

    public String getLocation() {
        return location;
    }

    public String getStartTime() {
        return startTime;
    }
}
