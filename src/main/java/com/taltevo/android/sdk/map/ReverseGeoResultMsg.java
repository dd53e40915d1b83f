/*
 * Value holder set field by field; none of its fields has a getter here, and the address is kept
 * both as one line and in parts.
 */
package com.taltevo.android.sdk.map;

import java.util.ArrayList;

/** A reverse geocode result: the address at a point and the POIs around it. */
public class ReverseGeoResultMsg {
    /**
     * Plain public fields filled by direct assignment; nothing here requires any of them to be
     * set.
     */
    public static class AddressComponent {
        public String streetNumber;
        public String street;
        public String district;
        public String city;
        public String province;
    }

    private String address;
    private double latitude;
    private double longitude;
    private AddressComponent addressComponent;
    /**
     * Reuses PoiMsg, the same type that search results use.
     */
    private ArrayList<PoiMsg> poiInfoList;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAddressComponent(AddressComponent addressComponent) {
        this.addressComponent = addressComponent;
    }

    public void setPoiInfoList(ArrayList<PoiMsg> poiInfoList) {
        this.poiInfoList = poiInfoList;
    }
}
