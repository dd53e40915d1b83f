/*
 * Picks the strategy class that should serve a web resource request, based on its URL. Each
 * constant pairs a URL prefix with a class and a switcher flag, and fromScheme tests the constants
 * in declaration order, so earlier entries win. A whitelisted URL whose first path segment is
 * "nar" goes to NarWRScheme before any prefix is tried.
 */
package com.taltevo.android.browser.wrscheme;

import android.net.Uri;

import com.taltevo.android.browser.wrscheme.impl.NarWRScheme;
import com.taltevo.android.browser.wrscheme.impl.OfflineWRScheme;
import com.taltevo.android.browser.wrscheme.impl.OfflineWRSchemeCompat;
import com.taltevo.android.browser.wrscheme.impl.ResourceWRScheme;
import com.taltevo.android.browser.wrscheme.impl.UnsupportWRScheme;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.tools.WhiteListUtils;

import java.util.List;

public enum WebResourceScheme {
    /*
     *   About switcher:
     *     True: It will be intercept, but intercept or not depends on the implementation
     *               of webResourceIntercept() method of each class.
     *    False: It won't be intercept.
     */
    UNSUPPORT(1, "--", UnsupportWRScheme.class, true),
    ZL_WEB(2, "zl://web/", OfflineWRScheme.class, false),
    ZL_WEB_COMPAT(3, "taltevo_injection", OfflineWRSchemeCompat.class, true),
    ZL_RESOURCE(4, "zl://resourceid/", ResourceWRScheme.class, true),
    ZL_NAR(5, "zl://nar", NarWRScheme.class, true);

    private int code;
    private String scheme;
    private Class<? extends WebResourceSchemeStrategyBase> clazz;
    private boolean switcher = false;
    WebResourceScheme(int code, String scheme, Class<? extends WebResourceSchemeStrategyBase> clazz, boolean enable) {
        this.code = code;
        this.scheme = scheme;
        this.clazz = clazz;
        this.switcher = enable;
    }

    public String getScheme() {
        return scheme;
    }

    public static Class<? extends WebResourceSchemeStrategyBase> fromScheme(String url) {
        if (Utils.isNullString(url)) {
            return UnsupportWRScheme.class;
        }

        if(narIntercept(url)){
            return NarWRScheme.class;
        }

        // The token test sits inside the loop right after UNSUPPORT's prefix test, so a URL
        // carrying the token returns OfflineWRSchemeCompat on the first pass, whatever later
        // prefix it has, unless it starts with "--".
        for (WebResourceScheme scheme : values()) {
            if (url.startsWith(scheme.scheme) && scheme.switcher) {
                return scheme.clazz;
            }

            // urls carrying the injection token anywhere are handled by the compat implementation
            if (url.contains("**taltevo_injection**")) {
                return OfflineWRSchemeCompat.class;
            }
        }

        return UnsupportWRScheme.class;
    }

    public static boolean narIntercept(String url) {
        if (Utils.isNullString(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }

        List<String> params = uri.getPathSegments();
        if (WhiteListUtils.isValid(url) && params != null && params.size() > 0 && params.get(0).equalsIgnoreCase("nar")) {
            return true;
        }

        return false;
    }
}
