/*
 * A static entry point for network work. Plain requests pass through to RestRequestManager with
 * their tag. Image views are filled through a Volley ImageLoader built over VolleyTrigger's
 * current queue. The loader and its memory cache are created lazily and built again whenever that
 * queue instance changes.
 */
package com.taltevo.android.imageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;

/**
 * Requests and images through the REST layer's queue; images are kept in a memory cache.
 */
public class RequestManager {
    private static ImageLoader sImageLoader;
    private static RequestQueue sQueue;

    public static void addRequest(Request<?> request, Object tag) {
        RestRequestManager.addRequest(request, tag);
    }

    public static void cancelAll(Object tag) {
        RestRequestManager.cancelAll(tag);
    }

    public static void applyPortrait(NetworkImageView view, String url) {
        view.setImageUrl(url, getImageLoader());
    }

    /**
     * The default image also serves as the error image, so a failed load shows the same
     * placeholder.
     */
    public static void applyPortrait(NetworkImageView view, int defaultImageResId, String url) {
        view.setDefaultImageResId(defaultImageResId);
        view.setErrorImageResId(defaultImageResId);
        applyPortrait(view, url);
    }

    public static void applyPortrait(NetworkImageView view, int backgroundResId, int defaultImageResId, String url) {
        view.setBackgroundResource(backgroundResId);
        applyPortrait(view, defaultImageResId, url);
    }

    /**
     * synchronized so that concurrent callers cannot build two loaders. sQueue starts null, so the
     * first call that finds a live queue builds one.
     */
    private static synchronized ImageLoader getImageLoader() {
        if (sQueue != VolleyTrigger.getRequestQueue()) {
            sQueue = VolleyTrigger.getRequestQueue();
            // The limit is in bytes because sizeOf returns each bitmap's byte count. 4 * 1024 *
            // 1024 = 4,194,304 bytes, so about four 512x512 ARGB_8888 bitmaps (1,048,576 bytes
            // each) fit before the least recently used one is evicted.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
            sImageLoader = new ImageLoader(sQueue, new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return sImageLoader;
    }
}
