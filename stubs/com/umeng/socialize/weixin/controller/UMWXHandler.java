// Stand-in for the Umeng Social SDK 4.x (not on Maven Central): only what the share screen calls.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {
    public UMWXHandler(Context context, String appId) {
    }

    public void setToCircle(boolean circle) {
    }

    public void addToSocialSDK() {
    }

    public void showCompressToast(boolean show) {
    }
}
