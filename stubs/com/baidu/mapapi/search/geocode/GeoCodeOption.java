// Stand-in for the Baidu search SDK: a geocode query.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
    String address;

    public GeoCodeOption city(String city) {
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }
}
