// Stand-in for the Umeng Social SDK 4.x (not on Maven Central): only what the share screen calls.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {
    public String title, content, targetUrl;
    public UMImage image;
    public SHARE_MEDIA media;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setShareMedia(UMImage image) {
        this.image = image;
    }

    public void setTargetUrl(String url) {
        this.targetUrl = url;
    }
}
