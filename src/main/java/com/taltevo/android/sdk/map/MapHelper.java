/*
 * Wraps location and map work behind one object built from an Android Context. Location requests
 * go to a LocationService, and map, geocoding, search and marker calls go to a BaiduMapHelper.
 * Each helper is created on first use and then reused. Listener setters and requests therefore
 * reach the same instance, whatever order they are called in. onPause and onResume create the map
 * helper if it is missing, while release, stopLocate and onStop act only on helpers that already
 * exist.
 */
package com.taltevo.android.sdk.map;

import android.content.Context;

public class MapHelper {

    /**
     * These values are meant for the type argument of setMapScale. They fall by one per step, from
     * 17 down to 12, as the distance in the name grows.
     */
    public static final float TYPE_100M  = 17;
    public static final float TYPE_200M  = 16;
    public static final float TYPE_500M  = 15;
    public static final float TYPE_1KM   = 14;
    public static final float TYPE_2KM   = 13;
    public static final float TYPE_5KM   = 12;

    /**
     * These strings are meant for setCoorType, which passes them unchanged to the LocationService.
     */
    public static final String COOR_TYPE_BD = "bd09ll";
    public static final String COOR_TYPE_GC = "gcj02";
    public static final String COOR_TYPE_BD09 = "bd09";

    private Context context;

    private LocationService locateService;
    private BaiduMapHelper mBaiduMapHelper;

    public MapHelper(Context context) {
        this.context = context;
    }

    /**
     * The listener is set on the shared service before startLocate, and the same service is used
     * on every call.
     */
    public void locate(LocateResultListener resultListener) {

        if (null == locateService)
            locateService = new LocationService(context);

        locateService.setLocateResultListener(resultListener);
        locateService.startLocate();
    }

    /**
     * Does nothing if neither locate nor setCoorType has run, since the service is never created
     * here.
     */
    public void stopLocate() {
        if (null != locateService)
            locateService.stopLocate();
    }

    /**
     * This path uses BaiduMapHelper, not the LocationService, so stopLocate and onStop do not
     * reach it.
     */
    public void locateOnMap(MyMapView myMapView, LocateResultListener resultListener) {

        if (null == mBaiduMapHelper)
            mBaiduMapHelper = new BaiduMapHelper(context);

        mBaiduMapHelper.locate(myMapView.getMapView(),resultListener);
    }

    public void geoCode(String city, String address) {
        if (null == mBaiduMapHelper)
            mBaiduMapHelper = new BaiduMapHelper(context);

        // The helper is still created when city or address is null, but the request is then
        // dropped with no callback from this class.
        if (null == city || null == address)
            return;

        mBaiduMapHelper.geoCode(city, address);
    }

    public void reverseGeoCode(double desLat, double desLng) {
        if (null == mBaiduMapHelper)
            mBaiduMapHelper = new BaiduMapHelper(context);

        mBaiduMapHelper.reverseGeoCode(desLat, desLng);
    }

    public void setGeoResultListener(GeoResultListener geoResultListener) {

        if (null == mBaiduMapHelper)
            mBaiduMapHelper = new BaiduMapHelper(context);

        mBaiduMapHelper.setGeoResultListener(geoResultListener);
    }

    public void poiSearch(double lat, double lng, String keyword, int pageNum) {
        if (null == mBaiduMapHelper)
            mBaiduMapHelper = new BaiduMapHelper(context);

        mBaiduMapHelper.poiSearch(lat, lng, keyword, pageNum);
    }

    public void setPoiSearchResultListener(PoiSearchResultListener poiSearchResultListener) {
        if (null == mBaiduMapHelper)
            mBaiduMapHelper = new BaiduMapHelper(context);

        mBaiduMapHelper.setPoiSearchResultListener(poiSearchResultListener);
    }

    public void addMakerOnMap(MyMapView myMapView, double lat, double lng, boolean isClear) {

        if (null == mBaiduMapHelper)
            mBaiduMapHelper = new BaiduMapHelper(context);

        mBaiduMapHelper.addMakerOnMap(myMapView.getMapView(), lat, lng, isClear);
    }

    public void showPointOnMap(MyMapView myMapView, double lat, double lng) {

        if (null == mBaiduMapHelper)
            mBaiduMapHelper = new BaiduMapHelper(context);

        mBaiduMapHelper.showPointOnMap(myMapView.getMapView(), lat, lng);
    }

    public void setMapScale(MyMapView myMapView, float type) {

        if (null == mBaiduMapHelper)
            mBaiduMapHelper = new BaiduMapHelper(context);

        mBaiduMapHelper.setMapScale(myMapView.getMapView(),type);
    }


    /**
     * Creating the service here lets a coordinate type be set before the first locate, which then
     * reuses this instance.
     */
    public void setCoorType(String coorType) {
        if (null == locateService)
            locateService = new LocationService(context);

        locateService.setCoorType(coorType);
    }

    /**
     * Unlike release, this call creates a helper if none exists.
     */
    public void onPause() {

        if (null == mBaiduMapHelper)
            mBaiduMapHelper = new BaiduMapHelper(context);

        mBaiduMapHelper.onPause();
    }

    public void onResume() {
        if (null == mBaiduMapHelper)
            mBaiduMapHelper = new BaiduMapHelper(context);

        mBaiduMapHelper.onResume();
    }

    /**
     * The field stays set after release, so later calls reuse the released helper instead of
     * making a new one.
     */
    public void release() {
        if (null != mBaiduMapHelper){
            mBaiduMapHelper.release();
        }
    }

    /**
     * Stops only the location service; the map helper is left for release.
     */
    public void onStop() {
        if (null != locateService) {
            locateService.stopLocate();
        }
    }
}
