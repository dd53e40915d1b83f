/*
 * Posts a FindRentalSiteMonthStatusCommand to /rental/findRentalSiteMonthStatus. The reply is
 * typed as RentalSiteStatusRestResponse, the same class used by the week, year and auto-assign
 * status requests.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.FindRentalSiteMonthStatusCommand;
import com.taltevo.rest.rentalv2.RentalSiteStatusRestResponse;

public class FindRentalSiteMonthStatusRequest extends RestRequestBase {
    public FindRentalSiteMonthStatusRequest(Context context, FindRentalSiteMonthStatusCommand cmd) {
        super(context, cmd);
        setApi("/rental/findRentalSiteMonthStatus");
        setResponseClazz(RentalSiteStatusRestResponse.class);
    }
}
