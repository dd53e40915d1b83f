/*
 * Wraps map SDK calls for one screen: a one-shot location fix that centers a map view, forward and
 * reverse geocoding, nearby POI search, and marker and zoom helpers. SDK results are copied into
 * the app's own message objects (LocationMsg, GeoResultMsg, ReverseGeoResultMsg, PoiResultMsg) and
 * passed to listeners, with both geocoding calls sharing one listener field. locate should run
 * first, because it stores the view and its BaiduMap, which geoCode uses to recenter and which
 * onPause, onResume and release act on. A new geocoder is made for each request and destroyed in
 * its callback, while the POI searcher is kept until release.
 */
package com.taltevo.android.sdk.map;

import android.content.Context;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.taltevo.android.R;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapHelper {
    private static final String TAG = BaiduMapHelper.class.getSimpleName();
    /**
     * Used to create the location client, to read the package name for the client options, and to
     * show toasts when geocoding fails.
     */
    private Context context;
    /**
     * Set only by locate; the marker, point and zoom helpers take their own view argument and
     * leave this field unchanged.
     */
    private MapView mapView;
    private LocationClient mLocClient;
    /**
     * Map of the view stored by locate; it stays null until then, so geoCode results do not move
     * any map before the first locate call.
     */
    private BaiduMap mBaiduMap;
    /**
     * Starts true and is cleared by the first fix received by any locate call; nothing sets it
     * back, so the first-fix block runs once per helper.
     */
    boolean isFirstLoc = true;

    public BaiduMapHelper(Context context) {
        // Only stores the context; no SDK object is created until a method needs one.
        this.context = context;
    }

    /**
     * 进行定位
     */
    public void locate(MapView mapView, final LocateResultListener locateResultListener) {
        // A null mapView makes the call do nothing, so no callback ever arrives. Otherwise the map
        // is zoomed to MapHelper.TYPE_500M and its my-location layer is enabled before the client
        // starts. As a result, the fix only recenters the map and does not change the zoom.
        if (null != mapView) {
            this.mapView = mapView;
            mBaiduMap = mapView.getMap();
            MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(MapHelper.TYPE_500M);
            mBaiduMap.setMapStatus(msu);
            mBaiduMap.setMyLocationEnabled(true);

            // Each call stops any previous client, then creates and starts a new LocationClient in
            // mLocClient. The callback and release() only stop the client held in the field at that moment.
            if (null != mLocClient && mLocClient.isStarted()) {
                mLocClient.stop();
            }
            mLocClient = new LocationClient(context);
            mLocClient.registerLocationListener(new BDLocationListener() {

                @Override
                public void onReceiveLocation(BDLocation location) {
                    // A null fix returns before the stop at the end of this callback, so the
                    // client is left started.
                    if (location == null) {
                        return;
                    }

                    // 构造定位数据
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                            .direction(100).latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    // 设置定位数据
                    mBaiduMap.setMyLocationData(locData);

                    //   start:keep current location in center of the mapview
                    MapStatusUpdate u = null;
                    // On the first fix this helper ever receives, the map animates to that fix
                    // here. The update just below then animates to the same point on this fix and
                    // on every later one.
                    if (isFirstLoc) {
                        isFirstLoc = false;
                        LatLng ll = new LatLng(location.getLatitude(),
                                location.getLongitude());
                        u = MapStatusUpdateFactory.newLatLng(ll);
                        mBaiduMap.animateMapStatus(u);
                    }
                    u = MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(),
                            location.getLongitude()));
                    if (mBaiduMap != null && u != null)
                        mBaiduMap.animateMapStatus(u);
                    //end:keep current location in center of the mapview


                    if (null != locateResultListener) {
                        // Runs only when a listener was passed. Without one, the map still updates
                        // and the client is still stopped below.
                        LocationMsg locationMsg = new LocationMsg();
                        locationMsg.setLocateType(location.getLocType());
                        locationMsg.setLocateTime(location.getTime());
                        locationMsg.setLatitude(location.getLatitude());
                        locationMsg.setLongitude(location.getLongitude());
                        locationMsg.setRadius(location.getRadius());
                        List<Poi> list = location.getPoiList();// POI的有关信息
                        // The loop breaks after one pass, so only the first POI is kept. For
                        // example, with POIs [A, B], locationMsg gets A's id and name and B is
                        // dropped. A null or empty list leaves both fields unset.
                        if (list != null) {
                            for (Poi p : list) {
                                locationMsg.setPoiId(p.getId());
                                locationMsg.setPoiName(p.getName());
                                break;
                            }
                        }

                        // Address fields are copied only for network and GPS fixes. Any other
                        // unlisted code leaves describe and address unset.
                        if (locationMsg.getLocateType() == BDLocation.TypeNetWorkLocation
                                || locationMsg.getLocateType() == BDLocation.TypeGpsLocation) {
                            locationMsg.setAddress(location.getAddrStr());
                            if (null != location.getAddress()) {
                                locationMsg.setCountry(location.getAddress().country);
                                locationMsg.setCountryCode(location.getAddress().countryCode);
                                locationMsg.setProvince(location.getAddress().province);
                                locationMsg.setCity(location.getAddress().city);
                                locationMsg.setCityCode(location.getAddress().cityCode);
                                locationMsg.setDistrict(location.getAddress().district);
                                locationMsg.setStreet(location.getAddress().street);
                                locationMsg.setStreetNumber(location.getAddress().streetNumber);
                            }
                            locationMsg.setDescribe(locationMsg.getLocateType() == BDLocation.TypeGpsLocation
                                    ? "GPS定位成功" : "网络定位成功");
                        } else if (locationMsg.getLocateType() == BDLocation.TypeOffLineLocation) {
                            locationMsg.setDescribe("离线定位成功，离线定位结果也是有效的");
                        } else if (locationMsg.getLocateType() == BDLocation.TypeServerError) {
                            locationMsg.setDescribe("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                        } else if (locationMsg.getLocateType() == BDLocation.TypeNetWorkException) {
                            locationMsg.setDescribe("网络不同导致定位失败，请检查网络是否通畅");
                        } else if (locationMsg.getLocateType() == BDLocation.TypeCriteriaException) {
                            locationMsg.setDescribe("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                        }
                        locateResultListener.locateResult(locationMsg);
                    }
                    // The client is stopped after the first fix is handled, so each
                    // locate call gives one callback.
                    if (null != mLocClient && mLocClient.isStarted()) {
                        mLocClient.stop();
                    }
                }
            });

            // Unlike LocationService's defaults, these options request the POI list, which feeds
            // the first-POI copy above, and use the app's package name as the product name.
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
            option.setCoorType("bd09ll");//设置返回的定位结果坐标系
            option.setProdName(context.getPackageName());
            option.setScanSpan(0);//设置发起定位请求的间隔
            option.setIsNeedAddress(true);//需要地址信息
            option.setOpenGps(true);//使用gps
            option.setLocationNotify(true);//GPS有效时输出GPS结果
            option.setIgnoreKillProcess(true);//stop时不杀死定位进程
            option.setEnableSimulateGps(false);//不接受GPS仿真结果
            option.setIsNeedLocationDescribe(true);
            option.setIsNeedLocationPoiList(true);
            mLocClient.setLocOption(option);
            // start() comes last, after the listener and options are in place, so the first fix is
            // handled with these settings.
            mLocClient.start();
        }
    }


    /**
     * Shared by geoCode and reverseGeoCode. It is read when a result arrives, so whichever
     * listener is set at that moment receives it. With none set, results are dropped without
     * notice.
     */
    private GeoResultListener geoResultListener;

    /**
     * 地理编码 ，搜索地址找到坐标
     */
    public void geoCode(String city, String address) {
        // 创建地理编码检索实例
        if (null == city || null == address) {
            // A null city or address ends the call with no request, no toast and no callback.
            return;
        }
        // Each call creates its own GeoCoder, so overlapping calls each have their own coder and
        // callback.
        final GeoCoder mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // The coder is destroyed at the start of its callback on both success and failure,
                // so each GeoCoder serves exactly one request.
                mSearch.destroy();
                // Failures show a toast and never reach the listener, so callers receive no error
                // callback.
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(context, "抱歉，未能找到结果", Toast.LENGTH_LONG)
                            .show();
                    return;
                }

                // The map is recentered only when a listener is set, and only if locate has
                // already stored mBaiduMap.
                if (null != geoResultListener && null != result) {
                    //   start:keep current location in center of the mapview
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(result.getLocation());
                    //end:keep current location in center of the mapview
                    if (mBaiduMap != null && u != null)
                        mBaiduMap.animateMapStatus(u);
                    GeoResultMsg geoResultMsg = new GeoResultMsg();
                    geoResultMsg.setLatitude(result.getLocation().latitude);
                    geoResultMsg.setLongitude(result.getLocation().longitude);
                    geoResultMsg.setAddress(result.getAddress());
                    geoResultListener.geoResult(geoResultMsg);
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            }
        });

        // 发起地理编码检索
        mSearch.geocode(new GeoCodeOption().city(city).address(address));
    }

    /**
     * 逆地理编码 根据坐标找到地址描述
     */
    public void reverseGeoCode(double latitude, double longitude) {
        // 创建地理编码检索实例
        final GeoCoder mSearch = GeoCoder.newInstance();
        // Follows the same one-request GeoCoder pattern as geoCode. The coordinates are
        // primitives, so there is no null check, and unlike geoCode a result never moves the map.
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                mSearch.destroy();
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(context, "抱歉，未能找到结果", Toast.LENGTH_LONG)
                            .show();
                    return;
                }

                // Uses the shared geoResultListener; reverse results go to its reverseGeoResult
                // method, not to geoResult.
                if (null != geoResultListener && null != result) {
                    ReverseGeoResultMsg reverseGeoResultMsg = new ReverseGeoResultMsg();
                    reverseGeoResultMsg.setAddress(result.getAddress());
                    reverseGeoResultMsg.setLatitude(result.getLocation().latitude);
                    reverseGeoResultMsg.setLongitude(result.getLocation().longitude);
                    // Only five address parts are copied into AddressComponent: street number,
                    // street, district, city and province.
                    ReverseGeoResultMsg.AddressComponent tempAddressComponent = new ReverseGeoResultMsg.AddressComponent();
                    tempAddressComponent.streetNumber = result.getAddressDetail().streetNumber;
                    tempAddressComponent.street = result.getAddressDetail().street;
                    tempAddressComponent.district = result.getAddressDetail().district;
                    tempAddressComponent.city = result.getAddressDetail().city;
                    tempAddressComponent.province = result.getAddressDetail().province;
                    reverseGeoResultMsg.setAddressComponent(tempAddressComponent);

                    ArrayList<PoiMsg> tempList = new ArrayList<PoiMsg>();
                    // The null check sits in the loop condition, so a null POI list gives an empty
                    // tempList rather than a null poiInfoList. Two POIs give two PoiMsg entries,
                    // in the same order.
                    for (int i = 0; result.getPoiList() != null && i < result.getPoiList().size(); i++) {
                        PoiMsg poiMsg = new PoiMsg();
                        poiMsg.setName(result.getPoiList().get(i).name);
                        poiMsg.setAddress(result.getPoiList().get(i).address);
                        poiMsg.setCity(result.getPoiList().get(i).city);
                        poiMsg.setLatitude(result.getPoiList().get(i).location.latitude);
                        poiMsg.setLongitude(result.getPoiList().get(i).location.longitude);
                        tempList.add(poiMsg);
                    }
                    reverseGeoResultMsg.setPoiInfoList(tempList);

                    geoResultListener.reverseGeoResult(reverseGeoResultMsg);
                }
            }
        });
        LatLng ptCenter = new LatLng(latitude, longitude);
        // 反Geo搜索
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(ptCenter));
    }

    /**
     * 设置地理位置信息结果监听器
     */
    public void setGeoResultListener(GeoResultListener geoResultListener) {
        this.geoResultListener = geoResultListener;
    }

    private PoiSearchResultListener poiSearchResultListener;
    private PoiSearch mPoiSearch;

    /**
     * 周边兴趣点检索
     */
    public void poiSearch(double latitude, double longitude, String keyword, int pageNum) {
        // The searcher is created on first use and reused across calls. release destroys it and
        // sets the field to null, so the next call builds a new one.
        if (null == mPoiSearch) {
            mPoiSearch = PoiSearch.newInstance();
        }
        // 设置poi检索结果监听
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            // Each call installs a new listener on the shared searcher, replacing the previous
            // one. Every installed listener reads poiSearchResultListener when a result arrives.
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                if (null != poiSearchResultListener) {
                    PoiResultMsg poiResultMsg = new PoiResultMsg();
                    // The page numbers and totals are copied as they are, so callers can request
                    // further pages by passing a higher pageNum.
                    poiResultMsg.setCurrentPageNum(poiResult.getCurrentPageNum());
                    poiResultMsg.setTotalPageNum(poiResult.getTotalPageNum());
                    poiResultMsg.setTotalPoiNum(poiResult.getTotalPoiNum());
                    ArrayList<PoiMsg> tempList = new ArrayList<PoiMsg>();
                    // When the result has no POI list, poiInfoList is left unset instead of
                    // becoming an empty list, unlike in reverseGeoCode.
                    if (null != poiResult.getAllPoi()) {
                        for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
                            PoiMsg poiMsg = new PoiMsg();
                            poiMsg.setName(poiResult.getAllPoi().get(i).name);
                            poiMsg.setAddress(poiResult.getAllPoi().get(i).address);
                            poiMsg.setCity(poiResult.getAllPoi().get(i).city);
                            poiMsg.setLatitude(poiResult.getAllPoi().get(i).location.latitude);
                            poiMsg.setLongitude(poiResult.getAllPoi().get(i).location.longitude);
                            tempList.add(poiMsg);
                        }
                        poiResultMsg.setPoiInfoList(tempList);
                    }
                    poiSearchResultListener.poiSearchResult(poiResultMsg);
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                if (null != poiSearchResultListener) {
                }
            }
        });

        // 发起poi检索请求
        PoiNearbySearchOption poiNearbySearchOption =
                new PoiNearbySearchOption()
                        .location(new LatLng(latitude, longitude))
                        .keyword(keyword).pageNum(pageNum).radius(500);
        // Searches around the given point for the keyword within a fixed radius of 500, returning
        // the page chosen by pageNum.
        mPoiSearch.searchNearby(poiNearbySearchOption);
    }

    /**
     * 设置周边兴趣点检索结果监听器
     */
    public void setPoiSearchResultListener(PoiSearchResultListener poiSearchResultListener) {
        this.poiSearchResultListener = poiSearchResultListener;
    }


    public void addMakerOnMap(MapView mapView, double latitude, double longitude, boolean isClearOther) {
        // A null view is ignored. With isClearOther true, every overlay on the map is removed
        // first, including earlier markers, so only the new marker remains; with false, markers
        // accumulate. The marker is draggable and sits at zIndex 1.
        if (null != mapView) {
            if (isClearOther) {
                mapView.getMap().clear();
            }
            // add marker overlay
            LatLng position = new LatLng(latitude, longitude);
            BitmapDescriptor icon = BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_baidumap_maker);
            OverlayOptions markerOptions = new MarkerOptions().position(position).icon(icon)
                    .zIndex(1).draggable(true);
            Marker mMarker = (Marker) mapView.getMap().addOverlay(markerOptions);
        }
    }

    /**
     * 显示指定点
     */
    public void showPointOnMap(MapView mapView, double latitude, double longitude) {
        // mapView must not be null here, because it is dereferenced before addMakerOnMap reaches
        // its own null check. The center moves at once with no animation, then all overlays are
        // cleared and a single marker is placed at the point.
        MapStatus mapStatus = new MapStatus.Builder().target(new LatLng(latitude, longitude)).build();
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mapView.getMap().setMapStatus(u);
        addMakerOnMap(mapView, latitude, longitude, true);
    }

    /**
     * 缩放地图
     */
    public void setMapScale(MapView mapView, float scaleType) {
        // scaleType is passed straight to zoomTo as the zoom level. The view does not have to be
        // the one stored by locate.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(scaleType);
        mapView.getMap().setMapStatus(msu);
    }


    public void onPause() {
        // Forwards the lifecycle event only to the view stored by locate; before locate has run,
        // this does nothing.
        if (null != mapView) {
            mapView.onPause();
        }
    }

    public void onResume() {
        // Same rule as onPause: only the view from locate is resumed.
        if (null != mapView) {
            mapView.onResume();
        }
    }

    public void release() {
        // Stops the location client and destroys the POI searcher, then turns off the my-location
        // layer and destroys the stored view. mBaiduMap is non-null whenever mapView is, because
        // locate sets both together.
        if (null != mLocClient) {
            mLocClient.stop();
        }
        if (null != mPoiSearch) {
            mPoiSearch.destroy();
            // Only the searcher reference is cleared, so a later poiSearch can recreate it; the
            // client and view fields keep their references.
            mPoiSearch = null;
        }
        if (null != mapView) {
            mBaiduMap.setMyLocationEnabled(false);
            mapView.onDestroy();
        }
    }
}
