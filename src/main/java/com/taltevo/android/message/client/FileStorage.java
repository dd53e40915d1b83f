package com.taltevo.android.message.client;

import java.util.Locale;

/** A local file as a page sees it: the format in upper case ("JPG"). */
public class FileStorage extends com.taltevo.android.volley.vendor.storage.FileStorage {

    public FileStorage(String path) {
        super(path);
    }

    public String getJsFormat() {
        return getFormat().toUpperCase(Locale.ROOT);
    }
}
