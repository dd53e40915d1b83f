/*
 * Serves a nar request from the app's web file directory. fromUrl maps the URL to a path under
 * that directory and rejects any path that resolves outside it. webResourceIntercept returns null
 * when the path is rejected or the file is missing; otherwise it builds a response from the file
 * and stores it in the inherited response field.
 */
package com.taltevo.android.browser.wrscheme.impl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.taltevo.android.browser.cache.WebResourceCache;
import com.taltevo.android.browser.wrscheme.IWebResourceSchemeStrategy;
import com.taltevo.android.browser.wrscheme.WebResourceSchemeStrategyBase;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.tools.Utils;

import java.io.File;
import java.io.IOException;

public class NarWRScheme extends WebResourceSchemeStrategyBase implements IWebResourceSchemeStrategy {

    private static final String TAG = NarWRScheme.class.getSimpleName();

    public NarWRScheme(Activity context, WebResourceResponse response, String url) {
        super(context, response, url);
    }

    @Override
    public WebResourceResponse webResourceIntercept() {
        String href = fromUrl(context, url);
        if (href == null) {
            return null;
        }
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
        if (Utils.isNullString(url)) {
            return null;
        }

        Uri uri = Uri.parse(url);
        // web file dir + path after "/nar/" (or after "zl://nar/", whose host is "nar")
        StringBuilder sb = new StringBuilder();
        String baseDir = FileManager.getDir(context, FileManager.PATH_WEB_FILE) + "/";
        sb.append(baseDir);
        sb.append(uri.getPath().substring("nar".equalsIgnoreCase(uri.getHost()) && "zl".equalsIgnoreCase(uri.getScheme())
                ? 1 : "/nar/".length()));

        ELog.d(TAG, "url = " + url + ", redirect to -> " + sb.toString());
        // Canonical paths resolve ".." and links, so a path like base/../x lands outside baseDir
        // and yields null.
        if (!isInside(new File(baseDir), new File(sb.toString()))) {
            return null;
        }
        return sb.toString();
    }

    private static boolean isInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Adding the separator keeps a sibling such as "/d/web2" from passing as inside
            // "/d/web".
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.equals(basePath) || filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
