/*
 * Sends a CancelRentalBillCommand to the cancel-bill api; the reply is read as the plain
 * RestResponseBase, with no subclass payload type.
 */
package com.taltevo.android.rest.techpark.rental;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.rental.CancelRentalBillCommand;

public class CancelRentalBillRequest extends RestRequestBase {

    public CancelRentalBillRequest(Context context, CancelRentalBillCommand cmd) {
        super(context, cmd);
        setApi("/techpark/rental/cancelRentalBill");
        setResponseClazz(RestResponseBase.class);
    }
}
