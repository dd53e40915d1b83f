/*
 * Posts a FindRentalSiteYearStatusCommand to /rental/findRentalSiteYearStatus, passing the context
 * and command unchanged to the base request. The reply is typed as RentalSiteStatusRestResponse.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.FindRentalSiteYearStatusCommand;
import com.taltevo.rest.rentalv2.RentalSiteStatusRestResponse;

public class FindRentalSiteYearStatusRequest extends RestRequestBase {
    public FindRentalSiteYearStatusRequest(Context context, FindRentalSiteYearStatusCommand cmd) {
        super(context, cmd);
        setApi("/rental/findRentalSiteYearStatus");
        setResponseClazz(RentalSiteStatusRestResponse.class);
    }
}
