/*
 * Item reply that holds only a PreOrderDTO in place of full order fields.
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.rest.order.PreOrderDTO;

public class AddRentalBillItemV2Response {

    private PreOrderDTO preOrderDTO;

    public PreOrderDTO getPreOrderDTO() {
        return preOrderDTO;
    }
}
