/*
 * Holds the name, address, city and coordinates of one search result; only the name can be read
 * back through a getter.
 */
package com.taltevo.android.sdk.map;

/** A point of interest found by a search. */
public class PoiMsg {
    private String name;
    private String address;
    private String city;
    /**
     * Coordinates default to 0.0 until set, which cannot be told apart from a real zero.
     */
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
