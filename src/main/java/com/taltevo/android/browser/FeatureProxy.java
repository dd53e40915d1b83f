package com.taltevo.android.browser;

/** What a {@link Feature} reaches of the page hosting it. */
public interface FeatureProxy {
    ActivityProxy getActivityProxy();

    MyWebView getWebView();
}
