/*
 * Sends an AddRentalBillCommand to /rental/addRentalBill. The context and command go unchanged to
 * the base request, and the reply is typed as AddRentalBillRestResponse.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.AddRentalBillCommand;
import com.taltevo.rest.rentalv2.AddRentalBillRestResponse;

public class AddRentalBillRequest extends RestRequestBase {
    public AddRentalBillRequest(Context context, AddRentalBillCommand cmd) {
        super(context, cmd);
        setApi("/rental/addRentalBill");
        setResponseClazz(AddRentalBillRestResponse.class);
    }
}
