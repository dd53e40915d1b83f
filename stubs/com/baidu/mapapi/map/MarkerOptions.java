// Stand-in for the Baidu map SDK: marker options.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Every setter ignores its argument; Baidu's stores it.
 */
public class MarkerOptions extends OverlayOptions {
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}
