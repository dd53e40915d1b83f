// Stand-in for the Umeng Social SDK 4.x (not on Maven Central): only what the share screen calls.
// A share is recorded in SHARED (for a run or test to read) and completes with the status code
// from the system property umeng.share.status (unset: -1, not shared).
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
    public static final List<BaseShareContent> SHARED = new ArrayList<>();
    private final SocializeConfig mConfig = new SocializeConfig();
    private BaseShareContent mContent;

    public void setShareMedia(BaseShareContent content) {
        mContent = content;
    }

    public SocializeConfig getConfig() {
        return mConfig;
    }

    public void postShare(Context context, SHARE_MEDIA media, SocializeListeners.SnsPostListener listener) {
        mContent.media = media;
        SHARED.add(mContent);
        listener.onStart();
        listener.onComplete(media, Integer.getInteger("umeng.share.status", -1), new SocializeEntity());
    }

    public void unregisterListener(SocializeListeners.SnsPostListener listener) {
    }
}
