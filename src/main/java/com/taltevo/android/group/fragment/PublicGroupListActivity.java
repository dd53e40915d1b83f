/*
 * Lists the user's active PUBLIC groups, read from the group cache once in onCreate, and opens the
 * conversation of the tapped group. Later cache changes show only after the screen is created
 * again.
 */
package com.taltevo.android.group.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.contacts.groups.adapter.NCListAdapter;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupPrivacy;

import java.util.List;

/**
 * The public groups the user is in, from the group cache; a tap opens the group's conversation.
 */
public class PublicGroupListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
    private List<GroupDTO> mGroups;

    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, PublicGroupListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(Res.string(this, "title_public_groups"));
        // This same list is handed to the adapter, so a list position indexes it directly in
        // onItemClick.
        mGroups = GroupCacheSupport.getActiveGroup(this, GroupPrivacy.PUBLIC);
        ListView listView = new ListView(this);
        listView.setAdapter(new NCListAdapter(this, mGroups));
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used as an index into mGroups, and the tapped group's id is passed on to
        // the conversation screen.
        ConversationActivity.actionConversation(this, 2, mGroups.get(position).getId());
    }
}
