/*
 * Keeps a count for each site item, starting at one, and shows each item's name, price and count.
 * Plus and minus taps change a count, redraw the list and report to the listener. The reported
 * price is the change times the item price, so a listener that adds up the reports tracks the
 * total.
 */
package com.taltevo.android.vendor.modual.conference.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.conference.OnChangeListener;
import com.taltevo.rest.techpark.rental.SiteItemDTO;

import java.util.Arrays;
import java.util.List;

/** The site's items, one of each to start; + and - change a count and report the price change. */
public class SiteItemAdapter extends BaseAdapter {
    private final List<SiteItemDTO> mItems;
    /**
     * Indexed by list position and sized once at construction, so the item list must keep its size
     * afterwards.
     */
    private final int[] mCounts;
    private OnChangeListener mListener;

    public SiteItemAdapter(List<SiteItemDTO> items) {
        mItems = items;
        mCounts = new int[items.size()];
        // Every count starts at 1, and each item is also given 1, so the first total is one of
        // each item.
        Arrays.fill(mCounts, 1);
        for (SiteItemDTO item : items) {
            item.setCounts(1);
        }
    }

    public void setListener(OnChangeListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public SiteItemDTO getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_conference_site_item, parent, false);
        final SiteItemDTO item = getItem(position);
        ((TextView) view.findViewById(R.id.tv_item_name)).setText(item.getItemName());
        ((TextView) view.findViewById(R.id.tv_item_price)).setText(String.valueOf(item.getItemPrice()));
        ((TextView) view.findViewById(R.id.tv_count)).setText(String.valueOf(mCounts[position]));
        // Listeners are set again on every bind, so a recycled row always acts on its current
        // position.
        view.findViewById(R.id.btn_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change(position, 1);
            }
        });
        view.findViewById(R.id.btn_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus does nothing at 0, so a count never goes below zero.
                if (mCounts[position] > 0) {
                    change(position, -1);
                }
            }
        });
        return view;
    }

    private void change(int position, int delta) {
        // Example: for an item priced 50 at count 2, plus reports (50.0, position, 3); minus from
        // 1 reports (-50.0, position, 0).
        mCounts[position] += delta;
        notifyDataSetChanged();
        // The listener is optional; without one, counts still change and the list still redraws.
        if (mListener != null) {
            mListener.onChange(delta * getItem(position).getItemPrice(), position, mCounts[position]);
        }
    }
}
