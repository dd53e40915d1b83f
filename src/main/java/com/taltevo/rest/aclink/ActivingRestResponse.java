/*
 * A reply envelope whose payload is a single DoorMessage.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ActivingRestResponse extends RestResponseBase {

    private DoorMessage response;

    public DoorMessage getResponse() {
        return response;
    }
}
