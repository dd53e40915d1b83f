/*
 * A reply envelope whose payload is a bare list of BuildingDTO records.
 */
package com.taltevo.rest.address;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

public class ListBuildingsByKeywordRestResponse extends RestResponseBase {

    private List<BuildingDTO> response;

    public List<BuildingDTO> getResponse() {
        return response;
    }
}
