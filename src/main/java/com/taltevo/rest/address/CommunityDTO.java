/*
 * A record of one community: its id and name, its city by cityName and cityId, and its
 * defaultForumId and feedbackForumId.
 */
package com.taltevo.rest.address;

public class CommunityDTO {

    private Long id;
    private String name;
    private String cityName;
    private Long cityId;
    private Long defaultForumId;
    private Long feedbackForumId;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * name is the only field with a setter, so a caller can relabel a community while the other
     * fields keep their values.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getCityName() {
        return cityName;
    }

    public Long getCityId() {
        return cityId;
    }

    public Long getDefaultForumId() {
        return defaultForumId;
    }

    public Long getFeedbackForumId() {
        return feedbackForumId;
    }
}
