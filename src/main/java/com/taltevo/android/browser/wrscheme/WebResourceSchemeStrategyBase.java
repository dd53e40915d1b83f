/*
 * Base strategy that keeps an activity, a URL and a default WebResourceResponse; handle() runs
 * webResourceIntercept(), which here hands back the stored response unchanged, so subclasses
 * override it to substitute their own.
 */
package com.taltevo.android.browser.wrscheme;

import android.app.Activity;
import android.webkit.WebResourceResponse;

public abstract class WebResourceSchemeStrategyBase implements IWebResourceSchemeStrategy {
    protected final Activity context;
    protected final String url;
    protected WebResourceResponse response;

    public WebResourceSchemeStrategyBase(Activity context, WebResourceResponse response, String url) {
        this.context = context;
        this.response = response;
        this.url = url;
    }

    /**
     * Final, so every caller runs through here and webResourceIntercept() stays the one step
     * subclasses change.
     */
    public final WebResourceResponse handle() {
        return webResourceIntercept();
    }

    /** Not intercepted: the response given is kept. */
    @Override
    public WebResourceResponse webResourceIntercept() {
        return response;
    }
}
