package com.taltevo.android.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * A capability a page reaches through the JS bridge. Results of activities it starts come back to
 * {@link #onActivityResult} under the id it chose (any int); the host uses its own request code.
 */
public class Feature {

    private final FeatureProxy mProxy;

    public Feature(FeatureProxy proxy) {
        mProxy = proxy;
    }

    protected void onRecycle() {
    }

    public FeatureProxy getProxy() {
        return mProxy;
    }

    public Activity getActivity() {
        return mProxy.getActivityProxy().getActivity();
    }

    public Context getContext() {
        return mProxy.getActivityProxy().getContext();
    }

    public MyWebView getWebView() {
        return mProxy.getWebView();
    }

    public void startActivityForResult(final int id, Intent intent) {
        mProxy.getActivityProxy().startActivityForResult(new RequestProxy.RequestResult(intent) {
            @Override
            public void setResultData(int resultCode, Intent data) {
                onActivityResult(id, resultCode, data);
            }
        });
    }

    public void onActivityResult(int requestId, int resultCode, Intent data) {
    }
}
