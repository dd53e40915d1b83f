/*
 * Sends a FindRentalBillsCommand to /rental/findRentalBills and registers
 * FindRentalBillsRestResponse as the reply type. The context and command are handed unchanged to
 * the base constructor.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.FindRentalBillsCommand;
import com.taltevo.rest.rentalv2.FindRentalBillsRestResponse;

public class FindRentalBillsRequest extends RestRequestBase {
    public FindRentalBillsRequest(Context context, FindRentalBillsCommand cmd) {
        super(context, cmd);
        setApi("/rental/findRentalBills");
        setResponseClazz(FindRentalBillsRestResponse.class);
    }
}
