/*
 * Callback that receives one page of POI search results.
 */
package com.taltevo.android.sdk.map;

public interface PoiSearchResultListener {
    void poiSearchResult(PoiResultMsg poiResultMsg);
}
