package com.taltevo.android.forum;

import android.app.Activity;

import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.support.audio.PlayVoice;

/**
 * Request handler of the post lists; holds the voice player that voice posts play through.
 */
public abstract class PostHandler extends RequestHandler {
    protected PlayVoice mPlayVoice;

    public PostHandler(Activity activity, PlayVoice playVoice) {
        super(activity);
        mPlayVoice = playVoice;
    }
}
