// Stand-in for the Baidu location SDK: one fix, filled by Gson from the data a run or test gives.
package com.baidu.location;

import java.util.List;

/**
 * Plain holder of one fix whose fields Gson fills by name; an unset locType stays
 * TypeCriteriaException (62).
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType = TypeCriteriaException;
    private String time;
    private double latitude;
    private double longitude;
    private float radius;
    private String addrStr;
    private Address address;
    private List<Poi> poiList;

    public int getLocType() {
        return locType;
    }

    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public Address getAddress() {
        return address;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
