/*
 * Turns an intercepted URL into a strategy instance and runs it, returning whether the URL was
 * consumed.
 */
package com.taltevo.android.browser.oauth;

import android.app.Activity;
import android.webkit.WebView;

import com.taltevo.android.developer.ELog;

import java.lang.reflect.Constructor;

public class OauthController {

    private static final String TAG = OauthController.class.getSimpleName();

    public static boolean handle(Activity context, WebView webView, String route) {
        Class<? extends OauthStrategyBase> clazz = Oauth.fromFragment(route);

        if (clazz == null) {
            return false;
        }

        ELog.d(TAG, "" + clazz.getSimpleName());

        OauthStrategyBase oauthImpl = null;

        try {
            // getConstructor finds only a public constructor with exactly these parameter types;
            // any failure here leaves oauthImpl null, so handle returns false and the URL is not
            // consumed.
            Constructor<? extends  OauthStrategyBase> constructor = clazz.getConstructor(Activity.class, WebView.class, String.class);
            oauthImpl = constructor.newInstance(context, webView, route);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return oauthImpl != null && oauthImpl.handle();
    }
}
