/*
 * Lists the topic subjects of one forum and opens a topic's detail screen on a tap. actionActivity
 * packs the forum id and the case name into the intent. onCreate reads them back, sets the title
 * from the case, builds a plain text list and sends one ListTopicsRequest. onRestComplete appends
 * the returned topics to mPosts and their subjects to the adapter in the same order, so a list
 * position is also an index into mPosts.
 */
package com.taltevo.android.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.rest.forum.ListTopicsRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.ListTopicCommand;
import com.taltevo.rest.forum.ListTopicsRestResponse;
import com.taltevo.rest.forum.PostDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Topics of one forum; a tap opens the topic.
 */
public class ForumActivity extends BaseFragmentActivity implements RestCallback, AdapterView.OnItemClickListener {
    private static final String KEY_FORUM_ID = "forumId";
    private static final String KEY_CASE = "forumCase";

    /**
     * Each case names a string resource that onCreate looks up as the screen title, e.g. FEEDBACK
     * shows forum_title_feedback.
     */
    public enum DefinedForumCase {
        FEEDBACK("forum_title_feedback"),
        PUBLIC_GROUP("forum_title_public_group");

        private String title;

        DefinedForumCase(String title) {
            this.title = title;
        }
    }

    /**
     * Kept parallel to mAdapter: entry i here is the topic whose subject is row i.
     */
    private List<PostDTO> mPosts = new ArrayList<PostDTO>();
    private ArrayAdapter<String> mAdapter;

    public static void actionActivity(Context context, long forumId, DefinedForumCase forumCase) {
        Intent intent = new Intent(context, ForumActivity.class);
        intent.putExtra(KEY_FORUM_ID, forumId);
        intent.putExtra(KEY_CASE, forumCase.name());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The case travels by enum name, and valueOf throws when the extra is missing or is not a
        // case name, so callers go through actionActivity.
        setTitle(Res.string(this, DefinedForumCase.valueOf(getIntent().getStringExtra(KEY_CASE)).title));
        ListView listView = new ListView(this);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        ListTopicCommand cmd = new ListTopicCommand();
        // A missing forum id reads as 0.
        cmd.setForumId(getIntent().getLongExtra(KEY_FORUM_ID, 0));
        ListTopicsRequest request = new ListTopicsRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PostDTO post = mPosts.get(position);
        PostDetailActivity.actionActivity(this, post.getForumId(), post.getId());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        List<PostDTO> posts = ((ListTopicsRestResponse) response).getResponse().getPosts();
        // A null list adds nothing, and the screen stays empty.
        if (posts != null) {
            mPosts.addAll(posts);
            for (PostDTO post : posts) {
                mAdapter.add(post.getSubject());
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
