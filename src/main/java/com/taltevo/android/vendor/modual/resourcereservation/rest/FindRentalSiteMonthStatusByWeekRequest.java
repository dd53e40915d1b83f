/*
 * Posts a FindRentalSiteMonthStatusByWeekCommand to /rental/findRentalSiteMonthStatusByWeek. It is
 * the non-auto-assign counterpart of the auto-assign month-by-week request and shares its
 * RentalSiteStatusRestResponse reply type.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.FindRentalSiteMonthStatusByWeekCommand;
import com.taltevo.rest.rentalv2.RentalSiteStatusRestResponse;

public class FindRentalSiteMonthStatusByWeekRequest extends RestRequestBase {
    public FindRentalSiteMonthStatusByWeekRequest(Context context, FindRentalSiteMonthStatusByWeekCommand cmd) {
        super(context, cmd);
        setApi("/rental/findRentalSiteMonthStatusByWeek");
        setResponseClazz(RentalSiteStatusRestResponse.class);
    }
}
