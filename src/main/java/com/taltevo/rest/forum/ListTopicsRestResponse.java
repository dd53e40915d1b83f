/*
 * Response wrapper carrying a ListPostCommandResponse page of topics through getResponse.
 */
package com.taltevo.rest.forum;

import com.taltevo.rest.RestResponseBase;

public class ListTopicsRestResponse extends RestResponseBase {

    private ListPostCommandResponse response;

    public ListPostCommandResponse getResponse() {
        return response;
    }
}
