package com.taltevo.android.volley.vendor.storage;

/**
 * Where the content server keeps an upload: its uri (sent back to the REST server) and its url.
 */
public class UploadedUri {
    private String uri;
    private String url;

    public String getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }
}
