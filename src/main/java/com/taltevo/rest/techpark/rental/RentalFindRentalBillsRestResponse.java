/*
 * Wraps a FindRentalBillsCommandResponse as the payload of a RestResponseBase reply.
 */
package com.taltevo.rest.techpark.rental;

import com.taltevo.rest.RestResponseBase;

public class RentalFindRentalBillsRestResponse extends RestResponseBase {

    private FindRentalBillsCommandResponse response;

    public FindRentalBillsCommandResponse getResponse() {
        return response;
    }
}
