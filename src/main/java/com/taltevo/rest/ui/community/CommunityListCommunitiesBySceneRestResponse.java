/*
 * Wraps the organization package's ListCommunitiesBySceneResponse, a list of CommunityDTO, as the
 * payload of a RestResponseBase reply.
 */
package com.taltevo.rest.ui.community;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.organization.ListCommunitiesBySceneResponse;

public class CommunityListCommunitiesBySceneRestResponse extends RestResponseBase {

    private ListCommunitiesBySceneResponse response;

    public ListCommunitiesBySceneResponse getResponse() {
        return response;
    }
}
