/*
 * Web view bound to at most one WebPage at a time through setPage. While no page is set, link and
 * resource loading take the default path and JS calls are dropped. JavaScript and DOM storage are
 * enabled, and the view itself is exposed to pages as the taltevo object.
 */
package com.taltevo.android.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltevo.android.browser.oauth.UrlIntercepter;
import com.taltevo.android.browser.wrscheme.WebResourceSchemeController;
import com.taltevo.android.support.json.JSONObject;

/**
 * Web view of the browser: its client passes link loading to {@link UrlIntercepter} and resource
 * loading to {@link WebResourceSchemeController}; pages reach the JS SDK through
 * window.taltevo.call(api, action, argJson, callbackId).
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class MyWebView extends WebView {

    // Set by the host; WebPage.getActivityProxy reads it here.
    private ActivityProxy mActivityProxy;
    private WebPage mPage;
    private boolean mOnBackPressedInterceptSupport;

    public MyWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // False lets the WebView load the url itself; true means the intercepter took it.
                return mPage != null && UrlIntercepter.override(mPage.getActivity(), view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // A null response lets the WebView fetch the resource normally.
                return mPage == null ? null : WebResourceSchemeController.handle(mPage.getActivity(), null, url);
            }
        });
        // Pages can reach only the methods marked @JavascriptInterface, here call.
        addJavascriptInterface(this, "taltevo");
    }

    /** The JS bridge entry: runs action of api (see {@link WebPage}) with the JSON argument. */
    @JavascriptInterface
    public void call(String api, String action, String arg, String callbackId) {
        // The bridge invokes this off the UI thread; dispatch reposts the work to the main thread.
        if (mPage != null) mPage.dispatch(api, action, arg, callbackId);
    }

    void setPage(WebPage page) {
        mPage = page;
    }

    public void setActivityProxy(ActivityProxy proxy) {
        mActivityProxy = proxy;
    }

    ActivityProxy getActivityProxy() {
        return mActivityProxy;
    }

    /** json: {"url": ...} */
    public void loadPage(int mode, String json) {
        // The second argument to getString is the value used when "url" is absent.
        loadUrl(new JSONObject(json).getString("url", ""));
    }

    public boolean isValid() {
        // Becomes false once WebPage.recycle clears the page. JsContext checks this before
        // answering, so late answers are dropped.
        return mPage != null;
    }

    public boolean isOnBackPressedInterceptSupport() {
        return mOnBackPressedInterceptSupport;
    }

    public void setOnBackPressedInterceptSupport(boolean support) {
        mOnBackPressedInterceptSupport = support;
    }
}
