/*
 * Lists remote-open key names as plain text rows, one per string in the list it is given.
 */
package com.taltevo.android.plugin.accesscontrol.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** Rows of remote-open key names. */
public class RemotekeyAdapter extends BaseAdapter {
    /**
     * The context is used only to create new row views.
     */
    private final Context context;
    /**
     * The caller's list is held, not copied, so later changes to it show after
     * notifyDataSetChanged.
     */
    private final ArrayList<String> dataList;

    public RemotekeyAdapter(Context context, ArrayList<String> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast to TextView, which holds because this adapter only ever creates
        // TextViews.
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        view.setText(dataList.get(position));
        return view;
    }
}
