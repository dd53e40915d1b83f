/*
 * Holds the id, name and rank of one nearby POI; the fields have setters only.
 */
package com.taltevo.android.sdk.map;

/** A point of interest near a fix. */
public class LocationPoi {
    private String poiId;
    private String poiName;
    private int poiRank;

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setPoiRank(int poiRank) {
        this.poiRank = poiRank;
    }
}
