/*
 * Posts a FindAutoAssignRentalSiteMonthStatusCommand to
 * /rental/findAutoAssignRentalSiteMonthStatus. It registers RentalSiteStatusRestResponse for the
 * reply, the same class the day and year auto-assign requests use, and passes the context and
 * command unchanged to the base.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.FindAutoAssignRentalSiteMonthStatusCommand;
import com.taltevo.rest.rentalv2.RentalSiteStatusRestResponse;

public class FindAutoAssignRentalSiteMonthStatusRequest extends RestRequestBase {
    public FindAutoAssignRentalSiteMonthStatusRequest(Context context, FindAutoAssignRentalSiteMonthStatusCommand cmd) {
        super(context, cmd);
        setApi("/rental/findAutoAssignRentalSiteMonthStatus");
        setResponseClazz(RentalSiteStatusRestResponse.class);
    }
}
