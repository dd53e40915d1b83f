/*
 * Common base for URL strategies. It holds the activity, WebView and parsed URI, and routes the
 * final handle() to oauthStrategy(), whose default false leaves the URL to other handlers.
 */
package com.taltevo.android.browser.oauth;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

public abstract class OauthStrategyBase implements IOauthStrategy {
    protected final Activity context;
    protected final WebView  webView;
    protected final Uri      uri;

    public OauthStrategyBase(Activity context, WebView webView, String uri) {
        this.context = context;
        this.webView = webView;
        this.uri     = Uri.parse(uri);
    }

    public final boolean handle() {
        return oauthStrategy();
    }

    @Override
    public boolean oauthStrategy() {
        return false;
    }
}
