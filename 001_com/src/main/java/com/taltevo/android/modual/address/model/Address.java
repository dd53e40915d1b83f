package com.taltevo.android.modual.address.model;

import java.io.Serializable;

/**
 * A place picked on the map: its address line and coordinates.
 */
public class Address implements Serializable {
    private String address;
    private double latitude;
    private double longitude;

    public Address(String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }
}
