/*
 * BaseAdapter over a GroupDTO list: each row inflates list_item_neighbor and fills in the group's
 * avatar, name and description, with layout, ids and drawable looked up by name through Res. Rows
 * are recycled, and each bind overwrites all three views.
 */
package com.taltevo.android.contacts.groups.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.rest.group.GroupDTO;

import java.util.List;

/**
 * Private group rows: avatar and name, with the description below.
 */
public class NCListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Used as passed, not copied; getCount reads its size on every call.
     */
    private List<GroupDTO> mGroups;

    public NCListAdapter(Context context, List<GroupDTO> groups) {
        mContext = context;
        mGroups = groups;
    }

    @Override
    public int getCount() {
        return mGroups.size();
    }

    @Override
    public GroupDTO getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled view; a reused view has all three fields
        // overwritten below, so no data from another group stays behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(Res.layout(mContext, "list_item_neighbor"), parent, false);
        }
        GroupDTO group = getItem(position);
        // The private-group default drawable is passed along with the avatar URL.
        RequestManager.applyPortrait((CircleImageView) convertView.findViewById(Res.id(mContext, "img_avatar")),
                Res.drawable(mContext, "default_avatar_private_group"), group.getAvatarUrl());
        ((TextView) convertView.findViewById(Res.id(mContext, "tv_display_name"))).setText(group.getName());
        ((TextView) convertView.findViewById(Res.id(mContext, "tv_desc"))).setText(group.getDescription());
        return convertView;
    }
}
