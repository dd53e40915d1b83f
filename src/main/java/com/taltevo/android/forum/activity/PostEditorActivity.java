/*
 * Collects a subject and text for a new topic and sends them once as a NewTopicBySceneCommand when
 * the send button is tapped. buildIntent fixes the content category from a PostCategory and can
 * add a target forum and a visible region. onClick reads these back from the intent, fills in the
 * scene token and sends the request. A completed request sets RESULT_OK and closes the screen, and
 * a progress indicator shows while the request runs.
 */
package com.taltevo.android.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.PostCategory;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.forum.NewTopicRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.PostContentType;
import com.taltevo.rest.ui.forum.NewTopicBySceneCommand;

/**
 * Writes a new topic (route "post/new"): subject and text, sent to the forum in the extras (the
 * default forum when none), then finishes with RESULT_OK.
 */
public class PostEditorActivity extends BaseFragmentActivity implements View.OnClickListener, RestCallback {
    private static final String KEY_FORUM_ID = "forumId";
    private static final String KEY_CONTENT_CATEGORY = "contentCategory";
    private static final String KEY_VISIBLE_REGION_ID = "visibleRegionId";
    private static final String KEY_VISIBLE_REGION_TYPE = "visibleRegionType";

    public static Intent buildIntent(Context context, PostCategory category) {
        Intent intent = new Intent(context, PostEditorActivity.class);
        // Stores the category's numeric code; e.g. PostCategory.ACTIVITY puts 1010, which onClick
        // later sends as the content category.
        intent.putExtra(KEY_CONTENT_CATEGORY, category.getCode());
        return intent;
    }

    public static Intent buildIntent(Context context, PostCategory category, Long forumId, Long visibleRegionId) {
        Intent intent = buildIntent(context, category);
        // Both values are boxed Longs and may be null; they go in as serializable extras.
        intent.putExtra(KEY_FORUM_ID, forumId);
        intent.putExtra(KEY_VISIBLE_REGION_ID, visibleRegionId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout(this, "activity_post_editor"));
        findViewById(Res.id(this, "btn_send")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String subject = ((EditText) findViewById(Res.id(this, "et_subject"))).getText().toString().trim();
        String content = ((EditText) findViewById(Res.id(this, "et_content"))).getText().toString().trim();
        // Blank text is checked after trimming, so a subject of only spaces counts as empty and
        // nothing is sent.
        if (TextUtils.isEmpty(subject) || TextUtils.isEmpty(content)) {
            ToastManager.showToastShort(this, Res.string(this, "post_editor_empty"));
            return;
        }
        long forumId = getIntent().getLongExtra(KEY_FORUM_ID, 0);
        NewTopicBySceneCommand cmd = new NewTopicBySceneCommand();
        // 0 means no forum was given, because the extra is absent or was set to null, and the
        // topic then goes to the default forum.
        cmd.setForumId(forumId == 0 ? ForumHelper.getDefaultForumId() : forumId);
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setSubject(subject);
        cmd.setContentType(PostContentType.TEXT.getCode());
        cmd.setContent(content);
        cmd.setContentCategory(getIntent().getLongExtra(KEY_CONTENT_CATEGORY, 0));
        // These casts match the boxed types the extras are stored as; an absent extra gives null.
        cmd.setVisibleRegionId((Long) getIntent().getSerializableExtra(KEY_VISIBLE_REGION_ID));
        cmd.setVisibleRegionType((Byte) getIntent().getSerializableExtra(KEY_VISIBLE_REGION_TYPE));
        NewTopicRequest request = new NewTopicRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Callers that started this screen for a result learn of the new topic through RESULT_OK.
        setResult(RESULT_OK);
        finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        if (state == RestRequestBase.RestState.RUNNING) {
            showProgress();
        } else {
            hideProgress();
        }
    }
}
