// Stand-in for the Baidu POI search server: answers, on the main looper, from the JSON map in the
// system property "baidu.poi" (keyword -> list of PoiInfo), 10 a page; other keywords are
// RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class PoiSearch {
    private static final int PAGE_SIZE = 10;
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike Baidu's service, which searches around the given location and radius, this answers by
     * keyword and page number alone.
     */
    public void searchNearby(PoiNearbySearchOption option) {
        Map<String, List<PoiInfo>> data = new Gson().fromJson(System.getProperty("baidu.poi"),
                new TypeToken<Map<String, List<PoiInfo>>>() {}.getType());
        List<PoiInfo> all = data == null ? null : data.get(option.keyword);
        final PoiResult result = new PoiResult();
        result.currentPageNum = option.pageNum;
        if (all == null) {
            result.error = PoiResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.totalPoiNum = all.size();
            result.totalPageNum = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            int from = Math.min(option.pageNum * PAGE_SIZE, all.size());
            result.allPoi = all.subList(from, Math.min(from + PAGE_SIZE, all.size()));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
