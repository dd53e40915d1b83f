/*
 * Mutable holder for one location fix: coordinates, a radius, address parts and nearby POIs, each
 * set field by field. Only the locate type, latitude, longitude and address can be read back here;
 * the other fields have setters only.
 */
package com.taltevo.android.sdk.map;

import java.util.ArrayList;

/** One location fix as handed to a LocateResultListener. */
public class LocationMsg {
    /**
     * Kept as the raw int it was set to; the class gives it no meaning and no range.
     */
    private int locateType;
    /**
     * Time of the fix kept as text, not parsed into a date.
     */
    private String locateTime;
    private double latitude;
    private double longitude;
    /**
     * Stored as a float, as given, without any conversion.
     */
    private float radius;
    private String poiId;
    private String poiName;
    /**
     * Full address line; the separate country-to-street fields below are set on their own and are
     * not derived from it.
     */
    private String address;
    private String country;
    private String countryCode;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String street;
    private String streetNumber;
    private String describe;
    /**
     * Holds the list passed in, not a copy, and stays null until setPoiList is called.
     */
    private ArrayList<LocationPoi> poiList;

    public int getLocateType() {
        return locateType;
    }

    public void setLocateType(int locateType) {
        this.locateType = locateType;
    }

    public void setLocateTime(String locateTime) {
        this.locateTime = locateTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setPoiList(ArrayList<LocationPoi> poiList) {
        this.poiList = poiList;
    }
}
