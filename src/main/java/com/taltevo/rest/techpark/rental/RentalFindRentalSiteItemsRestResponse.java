/*
 * Wraps a FindRentalSiteItemsCommandResponse as the payload of a RestResponseBase reply.
 */
package com.taltevo.rest.techpark.rental;

import com.taltevo.rest.RestResponseBase;

public class RentalFindRentalSiteItemsRestResponse extends RestResponseBase {

    private FindRentalSiteItemsCommandResponse response;

    public FindRentalSiteItemsCommandResponse getResponse() {
        return response;
    }
}
