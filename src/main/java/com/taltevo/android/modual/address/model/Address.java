package com.taltevo.android.modual.address.model;

import java.io.Serializable;

/**
 * A place picked on the map: its address line.
 */
public class Address implements Serializable {
    private String address;

    public Address(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
