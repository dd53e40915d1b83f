/*
 * Creates a new topic through the newTopicByScene endpoint and, once the result is in, broadcasts
 * a refresh action so post lists can reload.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.forum.NewTopicRestResponse;
import com.taltevo.rest.ui.forum.NewTopicBySceneCommand;

public class NewTopicRequest extends RestRequestBase {

    public NewTopicRequest(Context context, NewTopicBySceneCommand cmd) {
        super(context, cmd);
        setApi("/ui/forum/newTopicByScene");
        setResponseClazz(NewTopicRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        // Sent through LocalBroadcastManager, so only receivers registered inside this app for
        // this action get it.
        Intent intent = new Intent("com.taltevo.android.shenye.localaction.refresh_post_list");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
