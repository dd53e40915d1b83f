/*
 * ArrayAdapter of ApartmentDTOs: each row shows the apartment name, in bold when getFamilyId() is
 * non-null.
 */
package com.taltevo.android.contacts.neighbors.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taltevo.rest.address.ApartmentDTO;

import java.util.List;

/**
 * Apartment cells of one building; a registered apartment (one with a family) is shown in bold.
 */
public class NeighborAptsAdapter extends ArrayAdapter<ApartmentDTO> {

    public NeighborAptsAdapter(Context context, List<ApartmentDTO> apartments) {
        super(context, android.R.layout.simple_list_item_1, apartments);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        ApartmentDTO apt = getItem(position);
        // Replaces the toString() text the base adapter put in the row.
        view.setText(apt.getApartmentName());
        // The style is set both ways on every bind, so a recycled row that was bold returns to
        // normal.
        view.setTypeface(null, apt.getFamilyId() == null ? android.graphics.Typeface.NORMAL : android.graphics.Typeface.BOLD);
        return view;
    }
}
