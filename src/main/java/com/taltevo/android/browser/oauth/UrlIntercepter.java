/*
 * Decides whether the WebView should skip loading a URL because the app handles it itself.
 * override tries local pages, image links and tel: links first. Only for URLs with a host does it
 * then try the Oauth strategies and finally SchemeController. True from any step means the URL was
 * consumed.
 */
package com.taltevo.android.browser.oauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.taltevo.android.app.scheme.SchemeController;
import com.taltevo.android.browser.EngineActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.tools.Utils;

import java.net.URI;
import java.net.URISyntaxException;

public class UrlIntercepter {

    private static final String TAG = UrlIntercepter.class.getSimpleName();

    public static boolean override(Activity context, WebView webView, String route) {
        ELog.d(TAG, "override..");
        // && binds tighter than ||, so valid gates only the Oauth and scheme handlers, and
        // SchemeController runs only if OauthController returns false.
        return handleSpecialUrl(context, route) || valid(route) && (OauthController.handle(context, webView, route)
                || SchemeController.handle(context, route));
    }

    private static boolean handleSpecialUrl(Activity context, String route) {
        boolean handle = false;

        // asset, res and tel: urls have no host, so they are matched before valid()
        if (!Utils.isNullString(route)) {

            // 优先使用EngineActivity展示本地页面
            if (route.startsWith("file:///android_asset/") || route.startsWith("file:///android_res")) {
                // 直接跳转EngineActivity(只支持本地)
                Intent intent = new Intent(context, EngineActivity.class);
                intent.putExtra("start_mode", 7);
                intent.putExtra("content", route);
                context.startActivity(intent);

                handle = true;
            }

            // 预览图片
            else if (route.endsWith(".jpg")
                    || route.endsWith(".jpeg")
                    || route.endsWith(".png")
                    || route.endsWith(".gif")) {
                ImageViewerActivity.activeActivity(context, route);

                handle = true;
            }

            // 电话
            else if(route.startsWith("tel:")) {
                // A missing dialer is ignored but the link still counts as handled, so the WebView
                // never tries to load tel: itself.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(route));
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {}

                handle = true;
            }
        }

        return handle;
    }

    /**
     * Requires a host: "about:blank" or "mailto:x" parse without one and return false.
     */
    private static boolean valid(String url) {
        boolean valid = !Utils.isNullString(url);

        if (valid) {
            try {
                URI uri = new URI(url);

                if (uri.getHost() == null) {
                    valid = false;
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

        return valid;
    }
}
