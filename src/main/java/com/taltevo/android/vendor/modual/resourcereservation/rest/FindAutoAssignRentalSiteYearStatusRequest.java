/*
 * Posts a FindAutoAssignRentalSiteYearStatusCommand to /rental/findAutoAssignRentalSiteYearStatus.
 * The reply is typed as RentalSiteStatusRestResponse, so code reading it can be shared with the
 * day and month status requests.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.FindAutoAssignRentalSiteYearStatusCommand;
import com.taltevo.rest.rentalv2.RentalSiteStatusRestResponse;

public class FindAutoAssignRentalSiteYearStatusRequest extends RestRequestBase {
    public FindAutoAssignRentalSiteYearStatusRequest(Context context, FindAutoAssignRentalSiteYearStatusCommand cmd) {
        super(context, cmd);
        setApi("/rental/findAutoAssignRentalSiteYearStatus");
        setResponseClazz(RentalSiteStatusRestResponse.class);
    }
}
