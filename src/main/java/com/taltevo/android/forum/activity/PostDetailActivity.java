/*
 * Loads one topic by forum and topic id and shows its subject and content, with a progress
 * indicator while the request runs. The two actionActivity forms differ only in the option and
 * privilege extras. The presence of the option extra turns on the process-task menu item, and only
 * once the topic has arrived. Choosing that item reads the task out of the topic's embedded JSON
 * and opens the task processing screen with the task id and the topic wrapped as a Post.
 */
package com.taltevo.android.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.forum.Post;
import com.taltevo.android.rest.forum.GetTopicRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.vendor.modual.taskmanage.fragment.TaskProcessFragment;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.GetTopicCommand;
import com.taltevo.rest.forum.GetTopicRestResponse;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.organization.OrganizationTaskDTO;

/**
 * Shows one topic (route "post/d", extras forumId and topicId), loaded from the server. Opened
 * from a task list (with an option), its menu opens the task's processing screen.
 */
public class PostDetailActivity extends BaseFragmentActivity implements RestCallback {
    public static final String KEY_FORUM_ID = "forumId";
    public static final String KEY_TOPIC_ID = "topicId";
    private static final String KEY_OPTION = "option";
    private static final String KEY_PRIVILEGE = "privilege";
    private static final int MENU_PROCESS_TASK = 1;

    private PostDTO mPost;

    /**
     * The ids are boxed Longs, so putExtra stores them as serializable values. getLongExtra in
     * onCreate still reads them, and a null id reads as 0.
     */
    public static void actionActivity(Context context, Long forumId, Long topicId) {
        context.startActivity(buildIntent(context, forumId, topicId));
    }

    /**
     * onCreateOptionsMenu tests only whether the option extra is present, so any option value
     * enables the process-task item.
     */
    public static void actionActivity(Context context, Long forumId, Long topicId, byte option, String privilege) {
        Intent intent = buildIntent(context, forumId, topicId);
        intent.putExtra(KEY_OPTION, option);
        intent.putExtra(KEY_PRIVILEGE, privilege);
        context.startActivity(intent);
    }

    private static Intent buildIntent(Context context, Long forumId, Long topicId) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra(KEY_FORUM_ID, forumId);
        intent.putExtra(KEY_TOPIC_ID, topicId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout(this, "activity_post_detail"));
        GetTopicCommand cmd = new GetTopicCommand();
        cmd.setForumId(getIntent().getLongExtra(KEY_FORUM_ID, 0));
        cmd.setTopicId(getIntent().getLongExtra(KEY_TOPIC_ID, 0));
        GetTopicRequest request = new GetTopicRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        PostDTO post = ((GetTopicRestResponse) response).getResponse();
        if (post != null) {
            mPost = post;
            // Rebuilds the menu now that mPost is set, so onCreateOptionsMenu can add the
            // process-task item.
            invalidateOptionsMenu();
            setTitle(post.getSubject());
            ((TextView) findViewById(Res.id(this, "tv_subject"))).setText(post.getSubject());
            ((TextView) findViewById(Res.id(this, "tv_content"))).setText(post.getContent());
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both conditions guard onOptionsItemSelected: the item exists only after a topic has
        // loaded, so mPost is non-null when the item is chosen.
        if (mPost != null && getIntent().hasExtra(KEY_OPTION)) {
            menu.add(Menu.NONE, MENU_PROCESS_TASK, Menu.NONE, Res.string(this, "task_manage_action_process"));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_PROCESS_TASK) {
            // When the embedded JSON yields no task, the processing screen gets a null task id.
            OrganizationTaskDTO task = GsonHelper.fromJson(mPost.getEmbeddedJson(), OrganizationTaskDTO.class);
            TaskProcessFragment.actionActivity(this, task == null ? null : task.getId(), new Post(mPost));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Any state other than RUNNING hides the progress, so every later state clears the
        // indicator.
        if (state == RestRequestBase.RestState.RUNNING) {
            showProgress();
        } else {
            hideProgress();
        }
    }
}
