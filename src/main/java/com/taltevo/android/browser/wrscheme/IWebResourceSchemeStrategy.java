/*
 * Contract that yields the WebResourceResponse to use for a request; WebResourceSchemeStrategyBase
 * implements it.
 */
package com.taltevo.android.browser.wrscheme;

import android.webkit.WebResourceResponse;

public interface IWebResourceSchemeStrategy {
    WebResourceResponse webResourceIntercept();
}
