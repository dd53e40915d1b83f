/*
 * A reply envelope whose payload holds the apartment list and living count from
 * ListApartmentByBuildingNameCommandResponse.
 */
package com.taltevo.rest.address;

import com.taltevo.rest.RestResponseBase;

public class ListApartmentsByBuildingNameRestResponse extends RestResponseBase {

    private ListApartmentByBuildingNameCommandResponse response;

    public ListApartmentByBuildingNameCommandResponse getResponse() {
        return response;
    }
}
