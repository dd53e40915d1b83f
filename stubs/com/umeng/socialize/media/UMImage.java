// Stand-in for the Umeng Social SDK 4.x (not on Maven Central): only what the share screen calls.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final Object source;

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, int resId) {
        source = resId;
    }
}
