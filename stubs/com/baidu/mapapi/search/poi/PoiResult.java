// Stand-in for the Baidu search SDK: one page of a POI search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    int currentPageNum;
    int totalPageNum;
    int totalPoiNum;
    List<PoiInfo> allPoi;

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public int getTotalPoiNum() {
        return totalPoiNum;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
