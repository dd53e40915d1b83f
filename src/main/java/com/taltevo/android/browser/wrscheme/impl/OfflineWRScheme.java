/*
 * Serves a web resource from the app's web file directory. fromUrl asks WebResourceCache to map
 * the URL onto that directory, and if the resulting file exists, a response is built from it with
 * a MIME type taken from the URL. A missing file makes webResourceIntercept return null; a built
 * response is also stored in the inherited field.
 */
package com.taltevo.android.browser.wrscheme.impl;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebResourceResponse;

import com.taltevo.android.browser.cache.WebResourceCache;
import com.taltevo.android.browser.wrscheme.IWebResourceSchemeStrategy;
import com.taltevo.android.browser.wrscheme.WebResourceSchemeStrategyBase;
import com.taltevo.android.manager.FileManager;

import java.io.File;

public class OfflineWRScheme extends WebResourceSchemeStrategyBase implements IWebResourceSchemeStrategy {

    public OfflineWRScheme(Activity context, WebResourceResponse response, String url) {
        super(context, response, url);
    }

    @Override
    public WebResourceResponse webResourceIntercept() {
        String href = fromUrl(context, url);
        if (href != null) {
            File file = new File(href);
            if (!file.exists()) {
                return null;
            }
        }
        this.response = new WebResourceResponse(FileManager.getMimeType(url), "utf-8",
                WebResourceCache.loadInputStream(href));
        return this.response;
    }

    private String fromUrl(Context context, String url) {
        return WebResourceCache.scheme2localDir(url, FileManager.getDir(context, FileManager.PATH_WEB_FILE) + "/");
    }
}
