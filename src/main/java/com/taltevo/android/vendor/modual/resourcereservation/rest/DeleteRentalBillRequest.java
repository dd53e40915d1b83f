/*
 * Sends a DeleteRentalBillCommand to /rental/deleteRentalBill. Like the cancel request, it
 * registers only RestResponseBase as the reply type, so there is no endpoint-specific response
 * class.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.rentalv2.DeleteRentalBillCommand;

public class DeleteRentalBillRequest extends RestRequestBase {
    public DeleteRentalBillRequest(Context context, DeleteRentalBillCommand cmd) {
        super(context, cmd);
        setApi("/rental/deleteRentalBill");
        setResponseClazz(RestResponseBase.class);
    }
}
