package com.taltevo.android.browser.oauth;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.browser.ui.WebViewActivity;
import com.taltevo.android.tools.Utils;

/**
 * Opens a link: web pages in the app's browser ({@link WebViewActivity}), other links (zl://,
 * tel:, ...) by whatever handles them. Route extras carry the link under "url".
 */
public class UrlHandler {

    public static void redirect(Context context, String url) {
        if (Utils.isNullString(url)) return;
        String scheme = Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme)) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("key_url", url);
            start(context, intent);
        } else {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public static void redirect(Context context, Bundle extras) {
        redirect(context, extras == null ? null : extras.getString("url"));
    }

    /** Opens the link in an outside browser. */
    public static void open(Context context, Bundle extras) {
        String url = extras == null ? null : extras.getString("url");
        if (!Utils.isNullString(url)) start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
