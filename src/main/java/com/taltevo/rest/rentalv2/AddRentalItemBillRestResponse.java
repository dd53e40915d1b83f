/*
 * Wraps AddRentalBillItemCommandResponse, so its order and signature fields are read through
 * getResponse().
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.rest.RestResponseBase;

public class AddRentalItemBillRestResponse extends RestResponseBase {

    private AddRentalBillItemCommandResponse response;

    public AddRentalBillItemCommandResponse getResponse() {
        return response;
    }
}
