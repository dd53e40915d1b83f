/*
 * Adapts a list of CommunityDTO to a list view, one row per community showing its name, with the
 * row position used as its id. The list is kept by reference, not copied, so later changes to it
 * show once the host calls notifyDataSetChanged.
 */
package com.taltevo.android.vendor.modual.taskmanage.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.rest.address.CommunityDTO;

import java.util.List;

/** The communities the user may manage tasks in, one name per row. */
public class TaskManageCommunityListAdapter extends BaseAdapter {
    private final Activity mActivity;
    private final List<CommunityDTO> mList;

    public TaskManageCommunityListAdapter(Activity activity, List<CommunityDTO> list) {
        mActivity = activity;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CommunityDTO getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; otherwise the platform's one-line layout is inflated.
        // That layout's root is a TextView, which is why the cast holds in both cases.
        TextView view = (TextView) (convertView != null ? convertView
                : mActivity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(getItem(position).getName());
        return view;
    }
}
