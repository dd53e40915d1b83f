/*
 * Callback for geocode results, with one method for forward lookups and one for reverse lookups.
 */
package com.taltevo.android.sdk.map;

public interface GeoResultListener {
    void geoResult(GeoResultMsg geoResultMsg);

    void reverseGeoResult(ReverseGeoResultMsg reverseGeoResultMsg);
}
