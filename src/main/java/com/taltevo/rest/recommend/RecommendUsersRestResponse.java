/*
 * Wraps a RecommendUserResponse, whose users are reached through getResponse().getUsers().
 */
package com.taltevo.rest.recommend;

import com.taltevo.rest.RestResponseBase;

public class RecommendUsersRestResponse extends RestResponseBase {

    private RecommendUserResponse response;

    public RecommendUserResponse getResponse() {
        return response;
    }
}
