/*
 * Posts a FindAutoAssignRentalSiteMonthStatusByWeekCommand to
 * /rental/findAutoAssignRentalSiteMonthStatusByWeek. It differs from the auto-assign month-status
 * request only in path and command type, since both register RentalSiteStatusRestResponse for the
 * reply.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.FindAutoAssignRentalSiteMonthStatusByWeekCommand;
import com.taltevo.rest.rentalv2.RentalSiteStatusRestResponse;

public class FindAutoAssignRentalSiteMonthStatusByWeekRequest extends RestRequestBase {
    public FindAutoAssignRentalSiteMonthStatusByWeekRequest(Context context, FindAutoAssignRentalSiteMonthStatusByWeekCommand cmd) {
        super(context, cmd);
        setApi("/rental/findAutoAssignRentalSiteMonthStatusByWeek");
        setResponseClazz(RentalSiteStatusRestResponse.class);
    }
}
