/*
 * Reply whose payload is the single RentalSiteDTO, read through getResponse.
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.rest.RestResponseBase;

public class FindRentalSiteByIdRestResponse extends RestResponseBase {

    private RentalSiteDTO response;

    public RentalSiteDTO getResponse() {
        return response;
    }
}
