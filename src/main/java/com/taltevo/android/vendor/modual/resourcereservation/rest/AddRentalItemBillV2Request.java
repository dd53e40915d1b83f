/*
 * Takes the same AddRentalBillItemCommand as AddRentalItemBillRequest but posts it to the V2 path
 * /rental/addRentalItemBillV2. The reply is read as AddRentalItemBillV2RestResponse; nothing else
 * differs between the two classes.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.AddRentalBillItemCommand;
import com.taltevo.rest.rentalv2.AddRentalItemBillV2RestResponse;

public class AddRentalItemBillV2Request extends RestRequestBase {
    public AddRentalItemBillV2Request(Context context, AddRentalBillItemCommand cmd) {
        super(context, cmd);
        setApi("/rental/addRentalItemBillV2");
        setResponseClazz(AddRentalItemBillV2RestResponse.class);
    }
}
