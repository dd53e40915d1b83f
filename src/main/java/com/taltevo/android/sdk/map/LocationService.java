/*
 * Runs a location client for callers that need fixes without a map. The constructor builds the
 * client with default options and registers this object as its listener, startLocate and
 * stopLocate turn it on and off, and each fix becomes a LocationMsg handed to the listener set
 * through setLocateResultListener. objLock serializes creating, starting and stopping the client,
 * while the listener field is read without it. setCoorType stops a running client, so startLocate
 * must be called again afterwards.
 */
package com.taltevo.android.sdk.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;

import java.util.ArrayList;
import java.util.List;

public class LocationService implements BDLocationListener {

    private LocationClient locationClient = null;
    /**
     * Built once by getDefaultLocationClientOption and cached from then on.
     */
    private LocationClientOption mOption;
    /**
     * Guards the client in the constructor, startLocate and stopLocate; setCoorType uses the
     * client without taking it.
     */
    private Object objLock = new Object();

    public LocationService(Context context) {
        synchronized (objLock) {
            // Inside the constructor the client is always still null, so this block runs once per
            // instance and each LocationService owns its own client.
            if (locationClient == null) {
                locationClient = new LocationClient(context);
                locationClient.setLocOption(getDefaultLocationClientOption());
                locationClient.registerLocationListener(this);
            }
        }
    }

    /***
     * @return DefaultLocationClientOption
     */
    public LocationClientOption getDefaultLocationClientOption() {
        // Built on the first call and cached, so every call returns the same object, and changes
        // made through the returned reference also change mOption. Unlike the options in
        // BaiduMapHelper.locate, these turn POI lists off and use a fixed product name.
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
            mOption.setCoorType("bd09ll");//设置返回的定位结果坐标系
            mOption.setScanSpan(0);//设置发起定位请求的间隔
            mOption.setIsNeedAddress(true);//需要地址信息
            mOption.setOpenGps(true);//使用gps
            mOption.setLocationNotify(true);//GPS有效时输出GPS结果
            mOption.setIgnoreKillProcess(true);//stop时不杀死定位进程
            mOption.setEnableSimulateGps(false);//不接受GPS仿真结果
            mOption.setIsNeedLocationDescribe(true);//需要位置描述信息
            mOption.setIsNeedLocationPoiList(false);//不需要POI结果
            mOption.setProdName("TalteVo");
        }
        return mOption;
    }

    /***
     * @param coorType 坐标类型，如 gcj02、bd09ll、bd09
     * @return 始终返回 false
     */
    public boolean setCoorType(String coorType) {
        boolean bRet = false;
        // A null type returns false and leaves the client untouched.
        if (null == coorType) {
            return false;
        }

        // A running client is stopped and left stopped; the new coordinate type takes effect on
        // the next startLocate.
        if (locationClient.isStarted()) {
            locationClient.stop();
        }

        // The option object read back from the client is modified in place and then set again.
        LocationClientOption option = locationClient.getLocOption();

        option.setCoorType(coorType);
        locationClient.setLocOption(option);

        return bRet;
    }

    public void startLocate() {
        synchronized (objLock) {
            if (locationClient != null) {
                // stopLocate unregisters the listener, so register it again before each start.
                locationClient.registerLocationListener(this);
                locationClient.start();
            }
        }
    }

    public void stopLocate() {
        synchronized (objLock) {
            // Only a started client is touched; when it is not running, the listener stays
            // registered.
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.unRegisterLocationListener(this);
                locationClient.stop();
            }
        }
    }

    /**
     * 定位请求回调函数
     * BDLocation 定位结果
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        // With no listener set, fixes are dropped. Unlike BaiduMapHelper, every POI is copied with
        // its rank, in the order given. A null list leaves poiList unset, while an empty list sets
        // an empty one.
        if (null != locateResultListener) {
            LocationMsg locationMsg = new LocationMsg();
            locationMsg.setLocateType(location.getLocType());
            locationMsg.setLocateTime(location.getTime());
            locationMsg.setLatitude(location.getLatitude());
            locationMsg.setLongitude(location.getLongitude());
            locationMsg.setRadius(location.getRadius());
            List<Poi> list = location.getPoiList();// POI的有关信息
            ArrayList<LocationPoi> tempList = new ArrayList<LocationPoi>();
            if (list != null) {
                for (Poi p : list) {
                    LocationPoi tempPoi = new LocationPoi();
                    tempPoi.setPoiId(p.getId());
                    tempPoi.setPoiName(p.getName());
                    tempPoi.setPoiRank(p.getRank());
                    tempList.add(tempPoi);
                }
                locationMsg.setPoiList(tempList);
            }

            // Address fields are copied only for network and GPS fixes.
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
            // Codes other than the six handled above still reach the listener, with describe left
            // unset.
            locateResultListener.locateResult(locationMsg);
        }
    }


    /**
     * Read on each fix without locking. It can be set before or after startLocate, but fixes that
     * arrive before it is set are lost.
     */
    private LocateResultListener locateResultListener;

    /**
     * 设置定位信息结果监听器
     */
    public void setLocateResultListener(LocateResultListener locateResultListener) {
        this.locateResultListener = locateResultListener;
    }

}
