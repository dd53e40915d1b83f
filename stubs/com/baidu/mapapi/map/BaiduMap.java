// Stand-in for the Baidu map controller: keeps nothing, renders nothing.
package com.baidu.mapapi.map;

public class BaiduMap {
    public void setMapStatus(MapStatusUpdate update) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void clear() {
    }

    public Overlay addOverlay(OverlayOptions options) {
        return new Marker();
    }
}
