/*
 * Serves a file from the app's root folder on external storage, named by whatever follows the
 * injection token in the URL. The text after the token becomes a relative path. getJsFilePath
 * joins it to the root and rejects results that fall outside it, and loadJsInputStream opens the
 * file. webResourceIntercept returns null on rejection or when the file is missing.
 */
package com.taltevo.android.browser.wrscheme.impl;

import android.app.Activity;
import android.os.Environment;
import android.webkit.WebResourceResponse;

import com.taltevo.android.browser.wrscheme.IWebResourceSchemeStrategy;
import com.taltevo.android.browser.wrscheme.WebResourceSchemeStrategyBase;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.tools.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class OfflineWRSchemeCompat extends WebResourceSchemeStrategyBase implements IWebResourceSchemeStrategy {
    private static final String TAG = OfflineWRSchemeCompat.class.getSimpleName();

    private static final String INJECTION_TOKEN = "**taltevo_injection**";

    public OfflineWRSchemeCompat(Activity context, WebResourceResponse response, String url) {
        super(context, response, url);
    }

    @Override
    public WebResourceResponse webResourceIntercept() {
        String js = url.substring(url.indexOf(INJECTION_TOKEN) + INJECTION_TOKEN.length(),
                url.length());

        String href = getJsFilePath(js);
        if (href == null) {
            return null;
        }
        if (href != null) {
            File file = new File(href);
            if (!file.exists()) {
                return null;
            }
        }
        // The MIME type is taken from the extracted relative path rather than from the full URL.
        this.response = new WebResourceResponse(FileManager.getMimeType(js), "utf-8",
                loadJsInputStream(url, href));
        return this.response;
    }

    private InputStream loadJsInputStream(String url, String filePath) {
        InputStream is = null;
        if (!Utils.isNullString(filePath)) {
            File file = new File(filePath);
            // Yields null when the file is absent, is a directory, or cannot be opened.
            if (file.exists() && file.isFile()) {
                try {
                    is = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return is;
    }

    private String getJsFilePath(String relativePath) {
        String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + FileManager.PATH_ROOT;
        // The relative path is appended with no separator added, so any separator must come from
        // PATH_ROOT or from the extracted text.
        String path = baseDir + relativePath;
        if (!isInside(new File(baseDir), new File(path))) {
            return null;
        }
        return path;
    }

    private static boolean isInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The trailing separator keeps a sibling folder whose name starts with the root's name
            // from counting as inside; an IOException counts as outside.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.equals(basePath) || filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
