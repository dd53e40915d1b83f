package com.taltevo.android.browser.cache;

import android.content.Context;

import com.taltevo.android.browser.wrscheme.WebResourceScheme;
import com.taltevo.android.manager.FileManager;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files behind web pages: the resource folder (zl://resourceid/ ids), offline web apps and ads,
 * downloaded as zip files and unpacked.
 */
public class WebResourceCache {

    /** Resource files older than this, counted back from a new one, are removed. */
    private static final long RESOURCE_LIFETIME = 24 * 60 * 60 * 1000L;

    /**
     * Example: the resource scheme prefix followed by "img/a.png" maps to the resources dir plus
     * "/img/a.png". Any other string, or null, gives null.
     */
    public static String fromLocalId(Context context, String localId) {
        String scheme = WebResourceScheme.ZL_RESOURCE.getScheme();
        if (localId == null || !localId.startsWith(scheme)) return null;
        return FileManager.getDir(context, FileManager.PATH_RESOURCES) + "/" + localId.substring(scheme.length());
    }

    /**
     * Example: for time T, files last modified more than 24 hours before T are deleted. A file
     * changed 25 h earlier goes; one changed 23 h earlier stays.
     */
    public static void expiredResourceCache(Context context, long time) {
        File[] files = FileManager.getDir(context, FileManager.PATH_RESOURCES).listFiles();
        // listFiles gives null when the directory is missing or unreadable.
        if (files == null) return;
        for (File file : files) {
            if (file.lastModified() < time - RESOURCE_LIFETIME) file.delete();
        }
    }

    public static InputStream loadInputStream(String path) {
        try {
            // FileNotFoundException is an IOException, so a missing file also gives null.
            return path == null ? null : new FileInputStream(path);
        } catch (IOException e) {
            return null;
        }
    }

    /** zl://web/a/b.js with dir "/x/" gives "/x/a/b.js". */
    public static String scheme2localDir(String url, String dir) {
        String scheme = WebResourceScheme.ZL_WEB.getScheme();
        // Plain concatenation, so dir needs its trailing separator, as in the example.
        return url == null || !url.startsWith(scheme) ? null : dir + url.substring(scheme.length());
    }

    /** Saves url into dir under its last path segment. */
    public static boolean download(String dir, String url) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new URL(url).openStream();
            out = new FileOutputStream(new File(dir, url.substring(url.lastIndexOf('/') + 1)));
            IOUtils.copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Runs on success and failure alike; closeQuietly accepts null.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    /** Drops the old unpacked files in dir before a new zip is unpacked. */
    public static void deleteCache(File zip, String dir) {
        // Removes dir and everything below it; a missing dir is ignored.
        FileUtils.deleteQuietly(new File(dir));
    }

    public static boolean unZip(File zip, String dir) {
        ZipInputStream in = null;
        try {
            // Canonical paths resolve ".." and links, so the containment check compares real
            // locations.
            File base = new File(dir).getCanonicalFile();
            in = new ZipInputStream(new FileInputStream(zip));
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File target = new File(base, entry.getName()).getCanonicalFile();
                // Example: with base /d, entry "../x" resolves to /x, which lacks the "/d/"
                // prefix. Unpacking stops with false, and files already written stay.
                if (!target.getPath().startsWith(base.getPath() + File.separator)) return false;
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // The wrapper stops the copy from closing the zip stream, which must stay open
                    // for the next entry.
                    FileUtils.copyInputStreamToFile(new NoCloseInputStream(in), target);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * Ignores close so that a helper can read one entry without ending the whole archive.
     */
    private static class NoCloseInputStream extends java.io.FilterInputStream {
        NoCloseInputStream(InputStream in) {
            super(in);
        }

        @Override
        public void close() {
        }
    }
}
