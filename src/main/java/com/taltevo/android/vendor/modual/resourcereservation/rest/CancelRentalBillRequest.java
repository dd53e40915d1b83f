/*
 * Sends a CancelRentalBillCommand to /rental/cancelRentalBill. Only the generic RestResponseBase
 * is registered for the reply, so callers get no endpoint-specific response class.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.rentalv2.CancelRentalBillCommand;

public class CancelRentalBillRequest extends RestRequestBase {
    public CancelRentalBillRequest(Context context, CancelRentalBillCommand cmd) {
        super(context, cmd);
        setApi("/rental/cancelRentalBill");
        setResponseClazz(RestResponseBase.class);
    }
}
