/*
 * Response wrapper whose payload is a ListPostCommandResponse holding a page of user-related
 * topics.
 */
package com.taltevo.rest.forum;

import com.taltevo.rest.RestResponseBase;

public class ListUserRelatedTopicsRestResponse extends RestResponseBase {

    private ListPostCommandResponse response;

    public ListPostCommandResponse getResponse() {
        return response;
    }
}
