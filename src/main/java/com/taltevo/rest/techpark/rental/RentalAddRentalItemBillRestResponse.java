/*
 * Puts an AddRentalBillItemCommandResponse in the payload slot of a RestResponseBase reply.
 */
package com.taltevo.rest.techpark.rental;

import com.taltevo.rest.RestResponseBase;

public class RentalAddRentalItemBillRestResponse extends RestResponseBase {

    private AddRentalBillItemCommandResponse response;

    public AddRentalBillItemCommandResponse getResponse() {
        return response;
    }
}
