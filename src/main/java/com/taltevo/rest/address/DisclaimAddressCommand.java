/*
 * A write-only request naming one address by addressId.
 */
package com.taltevo.rest.address;

public class DisclaimAddressCommand {

    private Long addressId;

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }
}
