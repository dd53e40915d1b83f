/*
 * Sends a FindRentalSiteItemsAndAttachmentsCommand to /rental/findRentalSiteItemsAndAttachments.
 * It registers only the generic RestResponseBase for the reply, so no items-and-attachments
 * response class is read here.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.rentalv2.FindRentalSiteItemsAndAttachmentsCommand;

public class FindRentalSiteItemsAndAttachmentsRequest extends RestRequestBase {
    public FindRentalSiteItemsAndAttachmentsRequest(Context context, FindRentalSiteItemsAndAttachmentsCommand cmd) {
        super(context, cmd);
        setApi("/rental/findRentalSiteItemsAndAttachments");
        setResponseClazz(RestResponseBase.class);
    }
}
