/*
 * Wraps FindRentalBillsCommandResponse, so the bills are getResponse().getRentalBills().
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.rest.RestResponseBase;

public class FindRentalBillsRestResponse extends RestResponseBase {
    private FindRentalBillsCommandResponse response;

    public FindRentalBillsCommandResponse getResponse() {
        return response;
    }
}
