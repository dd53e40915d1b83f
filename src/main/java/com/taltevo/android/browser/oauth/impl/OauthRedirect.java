/*
 * Handles an oauth2_redirect URL by first asking the server whether the client_id is a trusted
 * app, then requesting an authorization and loading the URL the server returns into the WebView.
 * oauthStrategy only starts the trust request and returns true at once, so the original URL is
 * consumed before any answer arrives. Both requests use this object as callback and are told apart
 * in onRestComplete by their ids. Untrusted apps go through a confirm dialog first; cancelling or
 * any REST error leaves the page unchanged.
 */
package com.taltevo.android.browser.oauth.impl;

import android.app.Activity;
import android.webkit.WebView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.browser.oauth.IOauthStrategy;
import com.taltevo.android.browser.oauth.OauthStrategyBase;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.rest.appkey.IsTrustAppRequest;
import com.taltevo.android.rest.user.OAuth2AuthroizeRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.dialog.ConfirmDialog;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.app.TrustedAppCommand;
import com.taltevo.rest.oauth2.AuthorizationCommand;

public class OauthRedirect extends OauthStrategyBase implements IOauthStrategy,RestCallback {

    public OauthRedirect(Activity context, WebView webView, String uri) {
        super(context, webView, uri);
    }

    @Override
    public boolean oauthStrategy() {
        isTrustApp();
        return true;
    }

    /**
     * Read once, when the class is initialized, from the application context.
     */
    private static String sOAuthTitle = TaltevoApp.getContext().getResources().getString(Res.string(TaltevoApp.getContext(),"oauth_title"));
    private static String sOAuthContent = TaltevoApp.getContext().getResources().getString(Res.string(TaltevoApp.getContext(),"oauth_scope_base"));
    private static final int REST_ID_IS_TRUST_APP = 1001;
    private static final int REST_ID_OAUTH2AUTHROIZE = 1002;
    private void isTrustApp() {
        String client_id = uri.getQueryParameter("client_id");
        TrustedAppCommand cmd = new TrustedAppCommand();
        cmd.setAppKey(client_id);
        IsTrustAppRequest request = new IsTrustAppRequest(context, cmd);
        request.setId(REST_ID_IS_TRUST_APP);
        request.setRestCallback(this);
        RequestManager.addRequest(request.call(),this);
    }

    private void oAuth(){
        // A finishing activity gets no request; the confirm path can call this later, after the
        // page has gone.
        if(context != null && !context.isFinishing()) {
            String client_id = uri.getQueryParameter("client_id");
            // All five values are copied verbatim from the intercepted URL's query; missing ones
            // stay null.
            String redirect_uri = uri.getQueryParameter("redirect_uri");
            String response_type = uri.getQueryParameter("response_type");
            String scope = uri.getQueryParameter("scope");
            String state = uri.getQueryParameter("state");
            AuthorizationCommand authcmd = new AuthorizationCommand();
            authcmd.setclient_id(client_id);
            authcmd.setredirect_uri(redirect_uri);
            authcmd.setresponse_type(response_type);
            authcmd.setScope(scope);
            authcmd.setState(state);
            OAuth2AuthroizeRequest request = new OAuth2AuthroizeRequest(context, authcmd);
            request.setId(REST_ID_OAUTH2AUTHROIZE);
            request.setRestCallback(this);
            RequestManager.addRequest(request.call(), this);
        }
    }

    @Override
    public boolean onRestComplete(final RestRequestBase request, RestResponseBase response){
        // Both requests report here with this as callback, so the id set on each request picks the
        // branch.
        int id = request.getId();
        switch (id){
            case REST_ID_IS_TRUST_APP:
                String res = ((StringRestResponse) response).getResponse();
                // Only the exact string "YES" skips the dialog; null or any other answer asks the
                // user.
                if(res!=null && res.equals("YES")){
                   oAuth();
                } else {
                    oAuthPage(OauthRedirect.sOAuthContent);
                }
                break;
            case REST_ID_OAUTH2AUTHROIZE:
               String res_redirect = ((StringRestResponse) response).getResponse();
               // The response body is itself the URL to open next.
               webView.loadUrl(res_redirect);
               break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode , String errorDescription){

        // Nothing is loaded on error; the intercepted URL was already consumed, so the page stays
        // where it was.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state){

    }

    private void oAuthPage(String content){
        if(context != null && !context.isFinishing()) {
            // Confirming runs the authorization request; cancel does nothing.
            ConfirmDialog dialog = new ConfirmDialog(context, sOAuthTitle, content, new ConfirmDialog.OnConfirmClickedListener() {
                @Override
                public void onCancelClicked() {

                }

                @Override
                public void onConfirmClicked() {
                    OauthRedirect.this.oAuth();
                }
            });
            dialog.show();
        }
    }
}
