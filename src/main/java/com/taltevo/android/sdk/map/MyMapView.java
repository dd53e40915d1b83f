package com.taltevo.android.sdk.map;

import com.baidu.mapapi.map.MapView;

/** A screen part that shows a map. */
public interface MyMapView {
    MapView getMapView();
}
