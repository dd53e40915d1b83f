/*
 * A reply envelope whose payload is a ListDoorAccessResponse, which in turn holds the door list.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class GetDoorAccessByHardwareIdRestResponse extends RestResponseBase {

    private ListDoorAccessResponse response;

    public ListDoorAccessResponse getResponse() {
        return response;
    }
}
