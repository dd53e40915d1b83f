/*
 * Fallback strategy that fromScheme returns for null or empty URLs, for URLs starting with "--",
 * and for URLs matching no rule; its intercept defers entirely to the base class.
 */
package com.taltevo.android.browser.wrscheme.impl;

import android.app.Activity;
import android.webkit.WebResourceResponse;

import com.taltevo.android.browser.wrscheme.IWebResourceSchemeStrategy;
import com.taltevo.android.browser.wrscheme.WebResourceSchemeStrategyBase;

public class UnsupportWRScheme extends WebResourceSchemeStrategyBase implements IWebResourceSchemeStrategy {

    public UnsupportWRScheme(Activity context, WebResourceResponse response, String url) {
        super(context, response, url);
    }

    @Override
    public WebResourceResponse webResourceIntercept() {
        return super.webResourceIntercept();
    }
}
