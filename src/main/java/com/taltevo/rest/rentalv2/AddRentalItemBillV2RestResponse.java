/*
 * Wraps AddRentalBillItemV2Response; the token is
 * getResponse().getPreOrderDTO().getOrderCommitToken().
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.rest.RestResponseBase;

public class AddRentalItemBillV2RestResponse extends RestResponseBase {

    private AddRentalBillItemV2Response response;

    public AddRentalBillItemV2Response getResponse() {
        return response;
    }
}
