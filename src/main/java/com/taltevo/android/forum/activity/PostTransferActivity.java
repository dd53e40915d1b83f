/*
 * Reposts an existing topic into another forum without showing an editor. actionActivity passes
 * the topic as JSON together with the target forum id. onCreate parses the JSON as a Post, copies
 * only the subject and content into a text NewTopicBySceneCommand and sends it straight away. The
 * screen closes once the request ends, with a success toast only on completion.
 */
package com.taltevo.android.forum.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.forum.Post;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.forum.NewTopicRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.PostContentType;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.ui.forum.NewTopicBySceneCommand;

/**
 * Forwards a post to another forum as a new topic with the same subject and text.
 */
public class PostTransferActivity extends BaseFragmentActivity implements RestCallback {
    private static final String KEY_POST_JSON = "key_post_json";
    private static final String KEY_FORUM_ID = "key_forum_id";

    /**
     * postJson has to be a Post in JSON form, not a bare PostDTO, because onCreate reads it as
     * Post and then unwraps it.
     */
    public static void actionActivity(Activity activity, String postJson, long forumId) {
        Intent intent = new Intent(activity, PostTransferActivity.class);
        intent.putExtra(KEY_POST_JSON, postJson);
        intent.putExtra(KEY_FORUM_ID, forumId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attachments and other fields of the source topic are not carried over, and the new topic
        // is plain text.
        PostDTO post = GsonHelper.fromJson(getIntent().getStringExtra(KEY_POST_JSON), Post.class).getPostDTO();
        NewTopicBySceneCommand cmd = new NewTopicBySceneCommand();
        cmd.setForumId(getIntent().getLongExtra(KEY_FORUM_ID, 0));
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setSubject(post.getSubject());
        cmd.setContentType(PostContentType.TEXT.getCode());
        cmd.setContent(post.getContent());
        NewTopicRequest request = new NewTopicRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ToastManager.showToastShort(this, Res.string(this, "toast_do_success"));
        finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // Closing on error as well keeps this screen, which sets no content view, from staying
        // open after a failed repost.
        finish();
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Progress shows while the request runs and hides in every other state.
        if (state == RestRequestBase.RestState.RUNNING) {
            showProgress();
        } else {
            hideProgress();
        }
    }
}
