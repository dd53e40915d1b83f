/*
 * Configures a base REST request that sends a FindRentalSiteItemsCommand to the site-items api and
 * parses the reply as RentalFindRentalSiteItemsRestResponse, adding no result handling here.
 */
package com.taltevo.android.rest.techpark.rental;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.rental.FindRentalSiteItemsCommand;
import com.taltevo.rest.techpark.rental.RentalFindRentalSiteItemsRestResponse;

public class FindRentalSiteItemsRequest extends RestRequestBase {

    public FindRentalSiteItemsRequest(Context context, FindRentalSiteItemsCommand cmd) {
        super(context, cmd);
        setApi("/techpark/rental/findRentalSiteItems");
        setResponseClazz(RentalFindRentalSiteItemsRestResponse.class);
    }
}
