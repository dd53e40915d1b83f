/*
 * Binds cached post rows from a cursor into list_item_post views, building a PostDTO from each row
 * through PostCache. The community label below each post shows only when a community is set and
 * the target display has not been turned off.
 */
package com.taltevo.android.forum.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.rest.forum.PostDTO;

/**
 * Post rows from the post cache: subject, content, and (unless turned off) the community posted to.
 */
public class PostAdapter extends CursorAdapter {
    private boolean mNoTarget;
    private String mCommunity;

    public PostAdapter(Activity activity, PostHandler handler, ListView listView) {
        // Starts with no cursor, so the list has no rows until one is supplied.
        super(activity, null, false);
    }

    public void noTargetDisplay(boolean noTarget) {
        mNoTarget = noTarget;
    }

    public void setCommunity(String community) {
        mCommunity = community;
        // Rebinds the visible rows so the new label shows at once.
        notifyDataSetChanged();
    }

    @Override
    public Post getItem(int position) {
        Cursor cursor = (Cursor) super.getItem(position);
        // Each call builds a new Post from the row the cursor is moved to.
        return cursor == null ? null : new Post(PostCache.build(cursor));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(Res.layout(context, "list_item_post"), parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        PostDTO post = PostCache.build(cursor);
        ((TextView) view.findViewById(Res.id(context, "tv_subject"))).setText(post.getSubject());
        ((TextView) view.findViewById(Res.id(context, "tv_content"))).setText(post.getContent());
        TextView target = (TextView) view.findViewById(Res.id(context, "tv_target"));
        // For example, noTarget false with a community set shows the label; noTarget true or a
        // null community hides it.
        target.setVisibility(mNoTarget || mCommunity == null ? View.GONE : View.VISIBLE);
        target.setText(mCommunity);
    }
}
