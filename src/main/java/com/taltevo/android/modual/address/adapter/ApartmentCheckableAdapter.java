/*
 * Shows apartment names in multiple-choice cells and checks each cell whose apartment is contained
 * in a selection list that the caller can share.
 */
package com.taltevo.android.modual.address.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.taltevo.rest.address.ApartmentDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Apartment cells with a check mark for those in the shared selection list.
 */
public class ApartmentCheckableAdapter extends ArrayAdapter<ApartmentDTO> {
    /**
     * Starts empty, so nothing is checked until initSelectedList is called.
     */
    private ArrayList<Object> mSelectedList = new ArrayList<Object>();

    public ApartmentCheckableAdapter(Context context, List<ApartmentDTO> apartments) {
        super(context, android.R.layout.simple_list_item_multiple_choice, apartments);
    }

    public void initSelectedList(ArrayList<Object> selectedList) {
        // Keeps the caller's list itself, so changes the caller makes show on the next redraw.
        mSelectedList = selectedList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        ApartmentDTO apt = getItem(position);
        view.setText(apt.getApartmentName());
        // The check uses contains, so membership depends on ApartmentDTO equality.
        view.setChecked(mSelectedList.contains(apt));
        return view;
    }
}
