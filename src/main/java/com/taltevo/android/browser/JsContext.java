package com.taltevo.android.browser;

import android.os.Handler;
import android.os.Looper;

import com.taltevo.android.support.json.JSONObject;

/**
 * One call from a page: its argument, and the answer sent back to the page's callback
 * (window.taltevo.callback(callbackId, status, result)).
 */
public class JsContext {

    private final MyWebView mWebView;
    private final String mCallbackId;
    private final JSONObject mArg;

    public JsContext(MyWebView webView, String callbackId, JSONObject arg) {
        mWebView = webView;
        mCallbackId = callbackId;
        mArg = arg;
    }

    public JSONObject getArg() {
        return mArg;
    }

    public void success(JSONObject result) {
        callback("success", result);
    }

    public void fail() {
        fail(null);
    }

    public void fail(JSONObject result) {
        callback("fail", result);
    }

    public void cancel() {
        callback("cancel", null);
    }

    /** recycled: the page is going away and the call will not be answered otherwise. */
    public void error(String errDesc, JSONObject result, boolean recycled) {
        if (result == null) result = new JSONObject();
        if (errDesc != null) result.put("errDesc", errDesc);
        result.put("recycled", recycled);
        callback("error", result);
    }

    private void callback(String status, JSONObject result) {
        final String script = "window.taltevo && taltevo.callback(" + JSONObject.quote(mCallbackId) + ",\"" + status
                + "\"," + (result == null ? "{}" : result.toString()) + ")";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mWebView.isValid()) mWebView.evaluateJavascript(script, null);
            }
        });
    }
}
