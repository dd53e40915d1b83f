/*
 * Wraps a ListTreasureResponse as the payload of a RestResponseBase reply.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

public class ListTreasureRestResponse extends RestResponseBase {

    private ListTreasureResponse response;

    public ListTreasureResponse getResponse() {
        return response;
    }
}
