/*
 * Wraps a GetEntranceByPrivilegeResponse as the payload of a RestResponseBase reply.
 */
package com.taltevo.rest.ui.privilege;

import com.taltevo.rest.RestResponseBase;

public class PrivilegeGetEntranceByPrivilegeRestResponse extends RestResponseBase {

    private GetEntranceByPrivilegeResponse response;

    public GetEntranceByPrivilegeResponse getResponse() {
        return response;
    }
}
