/*
 * Read-only user profile with getters and no setters, so its fields are filled by reflection, as a
 * Gson read does; getPhones returns the stored list itself, not a copy.
 */
package com.taltevo.rest.user;

import java.util.List;

public class UserInfo {

    private String nickName;
    private String communityName;
    private List<String> phones;
    private Long id;
    private String avatarUrl;
    private String statusLine;

    public String getNickName() {
        return nickName;
    }

    public String getCommunityName() {
        return communityName;
    }

    public List<String> getPhones() {
        return phones;
    }

    public Long getId() {
        return id;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getStatusLine() {
        return statusLine;
    }
}
