/*
 * Rebuilds a sign_suffix URL with a signature appended as a query string.
 */
package com.taltevo.android.browser.oauth;

public class OauthHelper {
    public static final String sign(String url, String signature) {
        // Drops the fragment plus its '#': "h/p?a=1#sign_suffix" becomes "h/p?a=1", then gets "&"
        // and the signature.
        String route = url.substring(0, url.length() - Oauth.SIGN_SUFFIX.getFragment().length() - 1);
        route += (route.contains("?") ? "" : "?");
        route += (route.endsWith("?") || route.endsWith("&")) ? "" : "&";
        route += signature;

        return route;
    }
}
