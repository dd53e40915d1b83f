/*
 * Posts a FindRentalSiteWeekStatusCommand to /rental/findRentalSiteWeekStatus, with the context
 * and command passed unchanged to the base request. The reply is typed as
 * RentalSiteStatusRestResponse like the other site-status requests.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.FindRentalSiteWeekStatusCommand;
import com.taltevo.rest.rentalv2.RentalSiteStatusRestResponse;

public class FindRentalSiteWeekStatusRequest extends RestRequestBase {
    public FindRentalSiteWeekStatusRequest(Context context, FindRentalSiteWeekStatusCommand cmd) {
        super(context, cmd);
        setApi("/rental/findRentalSiteWeekStatus");
        setResponseClazz(RentalSiteStatusRestResponse.class);
    }
}
