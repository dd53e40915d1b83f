/*
 * Holds the list of RecommendUserInfo entries, returned as stored.
 */
package com.taltevo.rest.recommend;

import java.util.List;

public class RecommendUserResponse {

    private List<RecommendUserInfo> users;

    public List<RecommendUserInfo> getUsers() {
        return users;
    }
}
