package com.taltevo.android.browser.wrscheme;

import android.app.Activity;
import android.webkit.WebResourceResponse;

import java.lang.reflect.Constructor;

/**
 * <p>Picks the class inheriting {@link WebResourceSchemeStrategyBase} that matches a url
 * and lets an instance of it handle the request.
 * </p>
 */
public class WebResourceSchemeController {
    private static final String TAG = WebResourceSchemeController.class
            .getSimpleName();

    /**
     * <p>Match the matching class from {@link WebResourceScheme} and let an instance of the
     * matching class handle the request.</p>
     */
    public static WebResourceResponse handle(Activity context, WebResourceResponse response, String url) {
        Class<? extends WebResourceSchemeStrategyBase> impl = WebResourceScheme.fromScheme(url);
        if (impl != null) {
            WebResourceSchemeStrategyBase instance = null;
            try {
                Constructor<? extends WebResourceSchemeStrategyBase> constructor = impl.getConstructor(Activity.class, WebResourceResponse.class, String.class);
                instance = constructor.newInstance(context, response, url);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (instance != null) {
                response = instance.handle();
            }
        }
        return response;
    }
}
