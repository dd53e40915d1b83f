/*
 * Sends a FindAutoAssignRentalSiteDayStatusCommand to /rental/findAutoAssignRentalSiteDayStatus.
 * The reply is typed as RentalSiteStatusRestResponse, the same class the week, month and year
 * status requests here use, so one reader can handle any of them.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.FindAutoAssignRentalSiteDayStatusCommand;
import com.taltevo.rest.rentalv2.RentalSiteStatusRestResponse;

public class FindAutoAssignRentalSiteDayStatusRequest extends RestRequestBase {
    public FindAutoAssignRentalSiteDayStatusRequest(Context context, FindAutoAssignRentalSiteDayStatusCommand cmd) {
        super(context, cmd);
        setApi("/rental/findAutoAssignRentalSiteDayStatus");
        setResponseClazz(RentalSiteStatusRestResponse.class);
    }
}
