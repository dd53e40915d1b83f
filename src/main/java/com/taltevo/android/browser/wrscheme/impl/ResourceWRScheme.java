/*
 * Serves a resource addressed by a local id. WebResourceCache.fromLocalId maps the URL to a file
 * path, and if that file exists, a response is built from it with a MIME type taken from the URL
 * and the UTF-8 charset.
 */
package com.taltevo.android.browser.wrscheme.impl;

import android.app.Activity;
import android.webkit.WebResourceResponse;

import com.taltevo.android.browser.cache.WebResourceCache;
import com.taltevo.android.browser.wrscheme.IWebResourceSchemeStrategy;
import com.taltevo.android.browser.wrscheme.WebResourceSchemeStrategyBase;
import com.taltevo.android.manager.FileManager;

import java.io.File;

public class ResourceWRScheme extends WebResourceSchemeStrategyBase implements IWebResourceSchemeStrategy {

    public ResourceWRScheme(Activity context, WebResourceResponse response, String url) {
        super(context, response, url);
    }

    @Override
    public WebResourceResponse webResourceIntercept() {
        String href = WebResourceCache.fromLocalId(context, url);
        if (href != null) {
            File file = new File(href);
            // A mapped path with no file behind it ends the intercept with null.
            if (!file.exists()) {
                return null;
            }
        }
        this.response = new WebResourceResponse(FileManager.getMimeType(url), "UTF-8",
                WebResourceCache.loadInputStream(href));
        return this.response;
    }
}
