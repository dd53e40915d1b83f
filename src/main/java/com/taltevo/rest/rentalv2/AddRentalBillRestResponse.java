package com.taltevo.rest.rentalv2;

import com.taltevo.rest.RestResponseBase;

/** Reply to a new bill: the bill created. */
public class AddRentalBillRestResponse extends RestResponseBase {
    private RentalBillDTO response;

    public RentalBillDTO getResponse() {
        return response;
    }
}
