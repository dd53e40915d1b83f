/*
 * A reply envelope whose payload, QueryDoorMessageResponse, holds the outputs list of DoorMessage
 * records.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class QueryMessagesRestResponse extends RestResponseBase {

    private QueryDoorMessageResponse response;

    public QueryDoorMessageResponse getResponse() {
        return response;
    }
}
