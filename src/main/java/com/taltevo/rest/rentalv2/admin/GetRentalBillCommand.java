/*
 * Request naming the bill to fetch by its Long id, set through a setter.
 */
package com.taltevo.rest.rentalv2.admin;

public class GetRentalBillCommand {

    private Long billId;

    public void setBillId(Long billId) {
        this.billId = billId;
    }
}
