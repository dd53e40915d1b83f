/*
 * ArrayAdapter on single-choice rows: each row shows a building name and is checked when that name
 * equals mSelectedBuildingNum. The check state is set on every bind, so it follows
 * setSelectedBuildingNum on the next redraw.
 */
package com.taltevo.android.contacts.neighbors.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.taltevo.rest.address.BuildingDTO;

import java.util.List;

/**
 * Building cells; the building currently shown is checked.
 */
public class BuildingAdapter extends ArrayAdapter<BuildingDTO> {
    /**
     * Compared with getBuildingName(); null leaves every row unchecked.
     */
    private String mSelectedBuildingNum;

    public BuildingAdapter(Context context, List<BuildingDTO> buildings) {
        super(context, android.R.layout.simple_list_item_single_choice, buildings);
    }

    public void setSelectedBuildingNum(String buildingNum) {
        mSelectedBuildingNum = buildingNum;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        String name = getItem(position).getBuildingName();
        view.setText(name);
        // Set true or false on each bind so a recycled row does not keep an old check.
        view.setChecked(name != null && name.equals(mSelectedBuildingNum));
        return view;
    }
}
