/*
 * Names, by rentalBillId, the single bill to cancel.
 */
package com.taltevo.rest.rentalv2;

public class CancelRentalBillCommand {

    private Long rentalBillId;

    public void setRentalBillId(Long rentalBillId) {
        this.rentalBillId = rentalBillId;
    }
}
