/*
 * A reply envelope whose payload is a bare list of DoorAuthDTO records, with no wrapper object.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

public class ListAuthHistoryRestResponse extends RestResponseBase {

    private List<DoorAuthDTO> response;

    public List<DoorAuthDTO> getResponse() {
        return response;
    }
}
