/*
 * Handles a URL ending in the sign_suffix fragment. It fetches a signature from the server,
 * appends it to the intercepted URL through OauthHelper.sign and loads the result. The URL is
 * consumed as soon as the request is queued.
 */
package com.taltevo.android.browser.oauth.impl;

import android.app.Activity;
import android.webkit.WebView;

import com.taltevo.android.browser.oauth.IOauthStrategy;
import com.taltevo.android.browser.oauth.OauthHelper;
import com.taltevo.android.browser.oauth.OauthStrategyBase;
import com.taltevo.android.rest.user.GetBizSignatureRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;

public class OauthSignSuffix extends OauthStrategyBase implements IOauthStrategy, RestCallback {

    public OauthSignSuffix(Activity context, WebView webView, String uri) {
        super(context, webView, uri);
    }

    @Override
    public boolean oauthStrategy() {
        getSignature();
        return true;
    }
    private void getSignature(){

        // The request carries only the activity; nothing from the intercepted URL is sent.
        GetBizSignatureRequest request = new GetBizSignatureRequest(context);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(),OauthSignSuffix.class.getSimpleName());
    }
    @Override
    public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
        GetBizSignatureRequest request = (GetBizSignatureRequest)restRequestBase;
        // uri.toString() gives back the parsed string with its fragment, which OauthHelper.sign
        // expects to end with "#sign_suffix".
        String targetUrl = uri.toString();
        targetUrl  = OauthHelper.sign(targetUrl, request.getQueryParameters());
        webView.loadUrl(targetUrl);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase restRequestBase, int i, String s) {
        // On error nothing is loaded.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {

    }
}
