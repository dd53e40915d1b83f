/*
 * Wraps one rentalv2 RentalBillDTO as the payload of a reply built on RestResponseBase.
 */
package com.taltevo.rest.rentalv2.admin;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.rentalv2.RentalBillDTO;

public class AdminGetRentalBillRestResponse extends RestResponseBase {

    private RentalBillDTO response;

    public RentalBillDTO getResponse() {
        return response;
    }
}
