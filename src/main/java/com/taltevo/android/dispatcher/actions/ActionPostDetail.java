/*
 * Parses forum and topic ids from the JSON action data and opens the matching post detail screen.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.PostDetailActionData;

public class ActionPostDetail extends ActionBase {

    public ActionPostDetail(Activity context, byte type, String data) {
        super(context, type, data);
    }

    @Override
    void action() {
        PostDetailActionData postDetailActionData = GsonHelper.fromJson(actionData, PostDetailActionData.class);
        // Unparseable or null data opens nothing; the ids are passed on as parsed, without checks.
        if (postDetailActionData != null) {
            PostDetailActivity.actionActivity(context, postDetailActionData.getForumId(), postDetailActionData.getTopicId());
        }
    }
}
