/*
 * Holds a single address string, readable only through its getter.
 */
package com.taltevo.rest.address;

public class AddressDTO {

    private String address;

    public String getAddress() {
        return address;
    }
}
