/*
 * Connects the Android back key to the web page. A page registers through onBackPressed, which
 * stores its JS context under a random id with the back-press option and turns on intercept mode
 * in the web view. When the local back-press broadcast arrives, the receiver calls success on
 * every stored context that has that option. The page then answers through onBackPressedIntercept:
 * "1" keeps the press, and anything else hands it to the activity proxy. The receiver is
 * registered in the constructor and unregistered in onRecycle.
 */
package com.taltevo.android.browser.jssdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.tools.StaticUtils;

import java.util.Map;

/**
 * 手机终端相关的能力/命令在该类实现
 */
public class DeviceApi extends ApiWrapper {

    private static final String TAG = DeviceApi.class.getSimpleName();

    /**
     * Tag stored in optionIds with each registration; the receiver finds registrations by
     * comparing against it without regard to case.
     */
    private static final String OPTION_ON_BACK_PRESSED_INTERCEPT = "on_back_pressed_intercept";

    public DeviceApi(FeatureProxy proxy) {
        super(proxy);
        // mReceiver is already set here, because field initializers run before the rest of the
        // constructor body.
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(mReceiver,
                        new IntentFilter("com.taltevo.android.shenye.localaction.webview_back_pressed"));
    }

    /**
     * 注册Android手机的返回键事件监听器
     *
     * @param jsContext JS上下文
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void onBackPressed(JsContext jsContext) {
        ELog.e(TAG, "注册回退事件监听");
        // Nothing removes this entry after a callback, so it stays until recycle; registering
        // twice means two success callbacks for each back press.
        newJsContext(contextIdGenerator(), jsContext, OPTION_ON_BACK_PRESSED_INTERCEPT);
        getWebView().setOnBackPressedInterceptSupport(true);
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void onBackPressedIntercept(JsContext jsContext) {
        try {
            // A missing or unreadable "intercepted" goes to the catch below, which forwards the
            // press just like a "0".
            String intercepted = jsContext.getArg().getString("intercepted");
            ELog.e(TAG, "intercepted = " + intercepted);
            // Only "1" keeps the press, and a debuggable build shows a toast; null or any other
            // value falls back to the activity's own back handling.
            if (intercepted != null && intercepted.equalsIgnoreCase("1")) {
                if (StaticUtils.isDebuggable()) {
                    ToastManager.toast(getActivity(), "Debug: 事件已拦截");
                }
            } else {
                if (getProxy() != null && getProxy().getActivityProxy() != null) {
                    getProxy().getActivityProxy().onBackPressed();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (getProxy() != null && getProxy().getActivityProxy() != null) {
                getProxy().getActivityProxy().onBackPressed();
            }
        }
    }

    @Override
    protected void onRecycle() {
        // Unregistering before super.onRecycle means no broadcast reaches the receiver while the
        // parent sends errors to the stored contexts and clears them.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        super.onRecycle();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null
                    && intent.getAction().equalsIgnoreCase("com.taltevo.android.shenye.localaction.webview_back_pressed")) {
                ELog.d(TAG, "onReceive, action = " + intent.getAction());

                // The option tags live in optionIds, so it is scanned, and each matching key is
                // looked up again in contextIds to get the context.
                for (Map.Entry<Integer, String> entry : optionIds.entrySet()) {
                    if (entry.getValue() != null
                            && entry.getValue().equalsIgnoreCase(OPTION_ON_BACK_PRESSED_INTERCEPT)) {
                        JsContext jsContext = getJsContext(entry.getKey());
                        if (jsContext != null) {
                            jsContext.success(new JSONObject());
                        }
                    }
                }
            }
        }
    };
}
