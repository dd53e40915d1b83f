/*
 * Configures a base REST request that sends a FindRentalBillsCommand to the find-bills api and
 * parses the reply as RentalFindRentalBillsRestResponse, adding no result handling here.
 */
package com.taltevo.android.rest.techpark.rental;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.rental.FindRentalBillsCommand;
import com.taltevo.rest.techpark.rental.RentalFindRentalBillsRestResponse;

public class FindRentalBillsRequest extends RestRequestBase {

    public FindRentalBillsRequest(Context context, FindRentalBillsCommand cmd) {
        super(context, cmd);
        setApi("/techpark/rental/findRentalBills");
        setResponseClazz(RentalFindRentalBillsRestResponse.class);
    }
}
