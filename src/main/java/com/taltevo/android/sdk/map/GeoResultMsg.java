/*
 * Value holder filled through setters; only the longitude can be read back through a getter.
 */
package com.taltevo.android.sdk.map;

/** A geocode result: the coordinates of an address. */
public class GeoResultMsg {
    /**
     * Coordinates are stored as given, with no range check.
     */
    private double latitude;
    private double longitude;
    private String address;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
