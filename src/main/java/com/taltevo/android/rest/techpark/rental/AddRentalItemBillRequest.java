/*
 * Configures a base REST request that sends an AddRentalBillItemCommand to the rental
 * add-item-bill api and parses the reply as RentalAddRentalItemBillRestResponse, with no extra
 * handling of its own.
 */
package com.taltevo.android.rest.techpark.rental;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.rental.AddRentalBillItemCommand;
import com.taltevo.rest.techpark.rental.RentalAddRentalItemBillRestResponse;

public class AddRentalItemBillRequest extends RestRequestBase {

    public AddRentalItemBillRequest(Context context, AddRentalBillItemCommand cmd) {
        super(context, cmd);
        setApi("/techpark/rental/addRentalItemBill");
        setResponseClazz(RentalAddRentalItemBillRestResponse.class);
    }
}
