package com.taltevo.rest.rentalv2;

import com.taltevo.rest.RestResponseBase;

/** Reply of the site status queries (week, month, year, auto-assigned or not). */
public class RentalSiteStatusRestResponse extends RestResponseBase {
    private RentalSiteStatusDTO response;

    public RentalSiteStatusDTO getResponse() {
        return response;
    }
}
