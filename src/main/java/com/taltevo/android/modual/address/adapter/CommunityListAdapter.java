/*
 * Lists communities in single-line cells, showing each community's name.
 */
package com.taltevo.android.modual.address.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taltevo.rest.address.CommunityDTO;

import java.util.List;

public class CommunityListAdapter extends ArrayAdapter<CommunityDTO> {

    public CommunityListAdapter(Context context, List<CommunityDTO> communities) {
        super(context, android.R.layout.simple_list_item_1, communities);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // Replaces the text ArrayAdapter set from toString() with the name.
        view.setText(getItem(position).getName());
        return view;
    }
}
