/*
 * Wraps a GetUserOpPromotionsBySceneResponse as the payload of a RestResponseBase reply.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.rest.RestResponseBase;

public class UserGetUserOpPromotionsBySceneRestResponse extends RestResponseBase {

    private GetUserOpPromotionsBySceneResponse response;

    public GetUserOpPromotionsBySceneResponse getResponse() {
        return response;
    }
}
