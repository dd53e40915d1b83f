package com.taltevo.rest.user;

/**
 * The session a logon opens: the user's id and token, the content server for uploads and the
 * user's own info.
 */
public class UserLogin {

    private Long uid;
    private String loginToken;
    private String contentServer;
    private UserInfo userInfo;

    public Long getUid() {
        return uid;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getContentServer() {
        return contentServer;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
