// Stand-in for the Baidu geocoding server: answers, on the main looper, from JSON maps in system
// properties: "baidu.geocode" address -> GeoCodeResult, "baidu.reversegeocode" "lat,lng" ->
// ReverseGeoCodeResult; anything else is RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Returns nothing here, unlike Baidu's geocode, which returns whether the search was started.
     */
    public void geocode(GeoCodeOption option) {
        // The key is the address alone; Baidu's geocoder also uses the city, which this stub
        // drops.
        final GeoCodeResult result = find(System.getProperty("baidu.geocode"), option.address,
                new TypeToken<Map<String, GeoCodeResult>>() {}.getType(), new GeoCodeResult());
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = find(System.getProperty("baidu.reversegeocode"),
                option.location.latitude + "," + option.location.longitude,
                new TypeToken<Map<String, ReverseGeoCodeResult>>() {}.getType(), new ReverseGeoCodeResult());
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    private static <T extends SearchResult> T find(String json, String key, Type type, T notFound) {
        Map<String, T> data = new Gson().fromJson(json, type);
        if (data != null && data.get(key) != null) {
            return data.get(key);
        }
        notFound.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        return notFound;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
