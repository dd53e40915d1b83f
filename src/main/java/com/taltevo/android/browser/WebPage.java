/*
 * Connects one MyWebView to the JS SDK. A call arriving through MyWebView.call is parsed, then run
 * on the main thread. There the api name picks a Feature class from a fixed table, built once per
 * page. The action must name a public method taking a JsContext and annotated with UI_THREAD;
 * anything else answers the page with fail and an errDesc. init must come before any call, and
 * recycle lets each feature clean up, then unbinds the view.
 */
package com.taltevo.android.browser;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taltevo.android.browser.jssdk.DeviceApi;
import com.taltevo.android.browser.jssdk.ImageApi;
import com.taltevo.android.browser.jssdk.LocationApi;
import com.taltevo.android.browser.jssdk.MessageApi;
import com.taltevo.android.browser.jssdk.PaymentApi;
import com.taltevo.android.browser.jssdk.PrinterApi;
import com.taltevo.android.browser.jssdk.ScanApi;
import com.taltevo.android.browser.jssdk.UserApi;
import com.taltevo.android.support.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * One page in a {@link MyWebView}: builds each JS SDK feature on its first call and runs the
 * called action, a {@link JsInterface} method of that name taking a {@link JsContext}.
 */
public class WebPage implements FeatureProxy {

    /**
     * Maps api name to feature class. Each class needs a public constructor taking a FeatureProxy,
     * which feature calls by reflection.
     */
    private static final Map<String, Class<? extends Feature>> FEATURES = new HashMap<>();

    static {
        FEATURES.put("device", DeviceApi.class);
        FEATURES.put("image", ImageApi.class);
        FEATURES.put("location", LocationApi.class);
        FEATURES.put("message", MessageApi.class);
        FEATURES.put("payment", PaymentApi.class);
        FEATURES.put("printer", PrinterApi.class);
        FEATURES.put("scan", ScanApi.class);
        FEATURES.put("user", UserApi.class);
    }

    /**
     * Feature instances of this page, created lazily and cleared in recycle.
     */
    private final Map<String, Feature> mFeatures = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Activity mActivity;
    private MyWebView mWebView;

    public void init(Activity activity, MyWebView webView) {
        mActivity = activity;
        mWebView = webView;
        // Binding back lets the view route JS calls and loading hooks to this page.
        webView.setPage(this);
    }

    Activity getActivity() {
        return mActivity;
    }

    @Override
    public ActivityProxy getActivityProxy() {
        return mWebView.getActivityProxy();
    }

    @Override
    public MyWebView getWebView() {
        return mWebView;
    }

    public void onResume() {
        mWebView.onResume();
    }

    public void onPause() {
        mWebView.onPause();
    }

    void dispatch(final String api, final String action, String arg, String callbackId) {
        JSONObject json;
        try {
            // A null, empty or malformed arg all become an empty object instead of an error.
            json = arg == null || arg.isEmpty() ? new JSONObject() : new JSONObject(arg);
        } catch (RuntimeException e) {
            json = new JSONObject();
        }
        final JsContext jsContext = new JsContext(mWebView, callbackId, json);
        // Features run on the main thread, not on the bridge thread the call arrived on.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The page was recycled between post and run, so the call is dropped unanswered.
                if (mWebView == null) return;
                try {
                    Feature feature = feature(api);
                    // getMethod finds public methods only, inherited ones included. A missing one
                    // throws NoSuchMethodException, which is caught below.
                    Method method = feature == null ? null : feature.getClass().getMethod(action, JsContext.class);
                    JsInterface js = method == null ? null : method.getAnnotation(JsInterface.class);
                    // Methods without the annotation, or whose annotation lacks UI_THREAD, count
                    // as unsupported, so only marked actions are reachable from a page.
                    if (js == null || !Arrays.asList(js.value()).contains(RunOnType.UI_THREAD)) {
                        throw new NoSuchMethodException(api + "." + action);
                    }
                    try {
                        method.invoke(feature, jsContext);
                    } catch (InvocationTargetException e) {
                        // An exception from the action itself is only logged. The page gets an
                        // answer only if the action already sent one.
                        Log.e("WebPage", api + "." + action, e.getCause());
                    }
                } catch (Exception e) {
                    // An unknown api, an unknown or unmarked action, or a failed construction ends
                    // here as fail.
                    JSONObject error = new JSONObject();
                    error.put("errDesc", "unsupported: " + api + "." + action);
                    jsContext.fail(error);
                }
            }
        });
    }

    private Feature feature(String api) throws Exception {
        Feature feature = mFeatures.get(api);
        Class<? extends Feature> clazz = FEATURES.get(api);
        if (feature == null && clazz != null) {
            // A constructor exception reaches dispatch's catch. Nothing is stored then, so the
            // next call tries again.
            feature = clazz.getConstructor(FeatureProxy.class).newInstance(this);
            mFeatures.put(api, feature);
        }
        return feature;
    }

    /**
     * Called through Controller.recycle. Runnables already queued stop at their null check
     * afterwards.
     */
    void recycle() {
        for (Feature feature : mFeatures.values()) {
            feature.onRecycle();
        }
        mFeatures.clear();
        mWebView.setPage(null);
        mWebView = null;
        mActivity = null;
    }
}
