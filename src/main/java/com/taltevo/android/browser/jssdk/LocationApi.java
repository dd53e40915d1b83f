/*
 * Returns the device's position to the web page. getLocation reads the coordinate type, shows
 * progress, and asks MapHelper for a fix. Its listener hides the progress and answers the captured
 * JS context: latitude and longitude for the listed locate types, and an error code derived from
 * the type for all others. No context is stored in the maps, so recycle does not fail a call that
 * is still waiting.
 */
package com.taltevo.android.browser.jssdk;

import com.baidu.location.BDLocation;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.JsLocateErrorCode;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.sdk.map.LocateResultListener;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.sdk.map.MapHelper;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.support.json.JSONObject;

/**
 * 有关定位信息的能力接口实现类
 *
 */
public class LocationApi extends ApiWrapper {

    public LocationApi(FeatureProxy proxy) {
        super(proxy);
    }

    /**
     * 定位信息获取，返回经纬度。坐标类型由参数type指定，默认wgs84。
     *
     * @param jsContext JS上下文
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void getLocation(final JsContext jsContext) {
        // When the argument has no "type", "wgs84" is used and passed to setCoorType.
        String type = jsContext.getArg().getString("type", "wgs84");
        MapHelper mapHelper = new MapHelper(getActivity());
        // Shown before locating starts; the listener hides it before answering in every case.
        showProgress(Res.string(getContext(), "locating"));
        mapHelper.setCoorType(type);
        mapHelper.locate(new LocateResultListener() {
            @Override
            public void locateResult(LocationMsg locationMsg) {
                hideProgress();

                // Locate types treated as a successful fix.
                switch (locationMsg.getLocateType()) {
                    case BDLocation.TypeGpsLocation:
                    case BDLocation.TypeCacheLocation:
                    case BDLocation.TypeOffLineLocation:
                    case 68:
                    case BDLocation.TypeNetWorkLocation:
                        jsContext.success(return4GetLocation(locationMsg.getLatitude(), locationMsg.getLongitude()));
                        break;
                    default:
                        // Example: a locate type outside the listed cases becomes {"errCode": n},
                        // where n comes from JsLocateErrorCode.generateErrorCode.
                        jsContext.fail(return4GetLocationFailed(JsLocateErrorCode.generateErrorCode(locationMsg.getLocateType())));
                        break;
                }
            }
        });
    }

    /**
     * {@link JsContext#success(JSONObject)}
     *
     * @param latitude  latitude
     * @param longitude longitude
     */
    public JSONObject return4GetLocation(final double latitude, final double longitude) {
        // Both coordinates are put in as doubles under "latitude" and "longitude".
        JSONObject result = new JSONObject();
        result.put("latitude", latitude);
        result.put("longitude", longitude);
        return result;
    }

    /**
     * {@link JsContext#fail(JSONObject)}
     *
     * @param errCode errCode
     */
    public JSONObject return4GetLocationFailed(final int errCode) {
        JSONObject result = new JSONObject();
        result.put("errCode", errCode);
        return result;
    }
}
