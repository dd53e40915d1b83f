/*
 * Ties each URL fragment name to the strategy class that handles it. fromFragment runs the URL
 * through FragmentFilter.parse and returns the class of the constant whose fragment equals the
 * result, ignoring case, so URLs that match nothing resolve to OauthUnsupport.
 */
package com.taltevo.android.browser.oauth;

import com.taltevo.android.browser.oauth.impl.OauthRedirect;
import com.taltevo.android.browser.oauth.impl.OauthServiceRedirect;
import com.taltevo.android.browser.oauth.impl.OauthSignSuffix;
import com.taltevo.android.browser.oauth.impl.OauthUnsupport;
import com.taltevo.android.tools.Utils;

public enum Oauth {
    /**
     * Each class is built by OauthController through reflection, so it needs a public (Activity,
     * WebView, String) constructor.
     */
    UNSUPPORT(1, "--",              OauthUnsupport.class),
    OAUTH2_REDIRECT(2, "oauth2_redirect",  OauthRedirect.class),
    SERVICE_REDIRECT(3, "zlservice_redirect",  OauthServiceRedirect.class),
    SIGN_SUFFIX(4, "sign_suffix",  OauthSignSuffix.class);

    private int code;
    private String fragment;
    private Class<? extends OauthStrategyBase> oauthImpl;

    Oauth(int code, String fragment, Class<? extends OauthStrategyBase> oauthImpl) {
        this.code = code;
        this.fragment = fragment;
        this.oauthImpl = oauthImpl;
    }

    public String getFragment() {
        return fragment;
    }

    public static Class<? extends OauthStrategyBase> fromFragment(String url) {
        String route = FragmentFilter.parse(url);

        if (Utils.isNullString(route)) {
            return null;
        }

        for (Oauth o : values()) {
            if (o.fragment.equalsIgnoreCase(route)) {
                return o.oauthImpl;
            }
        }

        return OauthUnsupport.class;
    }
}
