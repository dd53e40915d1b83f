/*
 * Handles a zlservice_redirect URL by sending its appKey, type and uri query values to the server
 * and loading the target URL from the response into the WebView. oauthStrategy returns true as
 * soon as the request is queued, so the intercepted URL is consumed whatever the server answers.
 */
package com.taltevo.android.browser.oauth.impl;

import android.app.Activity;
import android.webkit.WebView;

import com.taltevo.android.browser.oauth.IOauthStrategy;
import com.taltevo.android.browser.oauth.OauthStrategyBase;
import com.taltevo.android.rest.user.AppServiceAccessRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.AppServiceAccessCommand;

public class OauthServiceRedirect extends OauthStrategyBase implements IOauthStrategy, RestCallback {

    public OauthServiceRedirect(Activity context, WebView webView, String uri) {
        super(context, webView, uri);
    }

    @Override
    public boolean oauthStrategy() {
        redirectService();
        return true;
    }

    private void redirectService() {
        String appKey = uri.getQueryParameter("appKey");
        String type   = uri.getQueryParameter("type");
        // The local uri shadows the field, hence this.uri to read the query parameter named "uri".
        String uri    = this.uri.getQueryParameter("uri");

        AppServiceAccessCommand cmd = new AppServiceAccessCommand();
        cmd.setAppKey(appKey);
        cmd.setType(type);
        cmd.setUri(uri);

        AppServiceAccessRequest request = new AppServiceAccessRequest(context, cmd);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(),OauthServiceRedirect.class.getSimpleName());
    }

    @Override
    public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
        AppServiceAccessRequest request = (AppServiceAccessRequest) restRequestBase;
        // The target URL is read from the completed request object, not from the response.
        String url = request.getTargetUrl();
        webView.loadUrl(url);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase restRequestBase, int i, String s) {
        // On error nothing is loaded, so the page stays where it was.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {

    }
}
