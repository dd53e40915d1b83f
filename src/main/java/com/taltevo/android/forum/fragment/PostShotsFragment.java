/*
 * Lists the subjects of the user's own or favourite topics and opens a topic's detail screen on a
 * tap. actionActivity launches the fragment with the type in its arguments. onCreateView sets the
 * title from the type, builds a plain text list and sends the type as the request flag.
 * onRestComplete appends topics to mPosts and subjects to the adapter in the same order, so a row
 * position indexes mPosts.
 */
package com.taltevo.android.forum.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.rest.forum.ListUserRelatedTopicsRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.ListUserRelatedTopicCommand;
import com.taltevo.rest.forum.ListUserRelatedTopicsRestResponse;
import com.taltevo.rest.forum.PostDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's topics (type 2) or favourites (type 1) from listUserRelatedTopics; a tap opens one.
 */
public class PostShotsFragment extends BaseFragment implements RestCallback, AdapterView.OnItemClickListener {
    private static final String KEY_TYPE = "key_type";
    /**
     * Holds the topics in row order, matching the subjects in mAdapter one to one.
     */
    private List<PostDTO> mPosts = new ArrayList<PostDTO>();
    private ArrayAdapter<String> mAdapter;

    /**
     * Type 1 gives the favourites title and any other value gives the mine title; the value is
     * sent to the server unchanged as the flag.
     */
    public static void actionActivity(Context context, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        FragmentLaunch.launch(context, PostShotsFragment.class.getName(), bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(Res.string(getActivity(), getArguments().getInt(KEY_TYPE) == 1 ? "post_shots_favorite" : "post_shots_mine"));
        ListView listView = new ListView(getActivity());
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        ListUserRelatedTopicCommand cmd = new ListUserRelatedTopicCommand();
        cmd.setFlag(getArguments().getInt(KEY_TYPE));
        ListUserRelatedTopicsRequest request = new ListUserRelatedTopicsRequest(getActivity(), cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
        // The list is the whole view, and the request has already been sent before the view is
        // returned.
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the row index, valid in mPosts because both lists grew together.
        PostDTO post = mPosts.get(position);
        PostDetailActivity.actionActivity(getActivity(), post.getForumId(), post.getId());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        List<PostDTO> posts = ((ListUserRelatedTopicsRestResponse) response).getResponse().getPosts();
        // A null list adds no rows.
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
