/*
 * Sends a GetRentalBillCommand to the admin path /rental/admin/getRentalBill. Both the command and
 * the reply type, AdminGetRentalBillRestResponse, come from the admin package rather than the
 * rentalv2 one.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.admin.AdminGetRentalBillRestResponse;
import com.taltevo.rest.rentalv2.admin.GetRentalBillCommand;

public class GetRentalBillRequest extends RestRequestBase {
    public GetRentalBillRequest(Context context, GetRentalBillCommand cmd) {
        super(context, cmd);
        setApi("/rental/admin/getRentalBill");
        setResponseClazz(AdminGetRentalBillRestResponse.class);
    }
}
