/*
 * One page of POI search results with its page counters; callers can read back the total POI count
 * and the list itself.
 */
package com.taltevo.android.sdk.map;

import java.util.ArrayList;

/** One page of a nearby POI search. */
public class PoiResultMsg {
    /**
     * Page counters default to 0 and are kept exactly as set, with no check against each other.
     */
    private int currentPageNum;
    private int totalPageNum;
    private int totalPoiNum;
    /**
     * Null until setPoiInfoList runs, so getPoiInfoList() can return null.
     */
    private ArrayList<PoiMsg> poiInfoList;

    public void setCurrentPageNum(int currentPageNum) {
        this.currentPageNum = currentPageNum;
    }

    public void setTotalPageNum(int totalPageNum) {
        this.totalPageNum = totalPageNum;
    }

    public int getTotalPoiNum() {
        return totalPoiNum;
    }

    public void setTotalPoiNum(int totalPoiNum) {
        this.totalPoiNum = totalPoiNum;
    }

    public ArrayList<PoiMsg> getPoiInfoList() {
        return poiInfoList;
    }

    public void setPoiInfoList(ArrayList<PoiMsg> poiInfoList) {
        this.poiInfoList = poiInfoList;
    }
}
