/*
 * Inflates a header row that shows the current filter's name and opens a chooser dialog on tap.
 * reset() loads a new list of filters, keeps the current one when an item with the same id is
 * present, and shows the header again after hide(). The dialog's adapter reads mItems,
 * mCurrentItem and mAvatarVisible live while drawing. A choice replaces mCurrentItem, updates the
 * label and calls the listener.
 */
package com.taltevo.android.modual.launchpad.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list header showing the current filter; a tap opens the list of filters, and choosing one
 * makes it current and reports it.
 */
public class FilterView {
    private final Context mContext;
    private final OnFilterChanged mListener;
    private final View mView;
    private final TextView mTvName;
    private final List<FilterItem> mItems = new ArrayList<>();
    /**
     * Always an element of mItems or null. It is null before the first reset and after a reset
     * with an empty list.
     */
    private FilterItem mCurrentItem;
    /**
     * Read only while chooser rows are drawn, so a change shows the next time the dialog opens.
     */
    private boolean mAvatarVisible = true;

    public FilterView(Context context, OnFilterChanged listener) {
        mContext = context;
        mListener = listener;
        mView = LayoutInflater.from(context).inflate(Res.layout(context, "list_header_post_filter"), null);
        mTvName = (TextView) mView.findViewById(Res.id(context, "tv_display_name"));
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooser();
            }
        });
    }

    public View getView() {
        return mView;
    }

    public void setAvatarVisible(boolean visible) {
        mAvatarVisible = visible;
    }

    /** New filters; the current one stays if it is among them, else the first becomes current. */
    public void reset(List<FilterItem> items) {
        FilterItem current = null;
        for (FilterItem item : items) {
            // Matches by id, not by reference, and adopts the new object. For example, with
            // current id 7 and new items [3, 7], the new id-7 item becomes current; with [3, 4],
            // the item with id 3 becomes current.
            if (mCurrentItem != null && item.id == mCurrentItem.id) {
                current = item;
                break;
            }
        }
        // The copy is taken after the search, which still reads the old mCurrentItem.
        mItems.clear();
        mItems.addAll(items);
        mCurrentItem = current != null ? current : (items.isEmpty() ? null : items.get(0));
        mTvName.setText(mCurrentItem == null ? null : mCurrentItem.name);
        // Makes the header visible even if hide() was called earlier.
        mView.setVisibility(View.VISIBLE);
    }

    public FilterItem getCurrentItem() {
        return mCurrentItem;
    }

    public void hide() {
        mView.setVisibility(View.GONE);
    }

    private void showChooser() {
        new AlertDialog.Builder(mContext).setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public FilterItem getItem(int position) {
                return mItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Rows carry no stable ids, so the position is used.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView : LayoutInflater.from(mContext)
                        .inflate(Res.layout(mContext, "list_item_post_filter_child"), parent, false);
                FilterItem item = getItem(position);
                ((TextView) row.findViewById(Res.id(mContext, "tv_display_name"))).setText(item.name);
                // Reference comparison works because mCurrentItem is always taken from mItems,
                // both in reset and on a click.
                row.findViewById(Res.id(mContext, "img_checked")).setVisibility(item == mCurrentItem ? View.VISIBLE : View.INVISIBLE);
                CircleImageView avatar = (CircleImageView) row.findViewById(Res.id(mContext, "img_avatar"));
                avatar.setVisibility(mAvatarVisible ? View.VISIBLE : View.GONE);
                if (mAvatarVisible) {
                    RequestManager.applyPortrait(avatar, item.avatar);
                }
                return row;
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index of the tapped row in mItems. The listener fires even when the already
                // current item is picked again.
                mCurrentItem = mItems.get(which);
                mTvName.setText(mCurrentItem.name);
                mListener.onFilterChanged(mCurrentItem);
            }
        }).show();
    }

    public interface OnFilterChanged {
        void onFilterChanged(FilterItem item);
    }

    /**
     * The id identifies an item across resets; data is carried for the listener and never read
     * here.
     */
    public static class FilterItem {
        public String name;
        public long id;
        public String avatar;
        public Object data;

        public FilterItem(String name, long id, Object data) {
            this(name, id, null, data);
        }

        public FilterItem(String name, long id, String avatar, Object data) {
            this.name = name;
            this.id = id;
            this.avatar = avatar;
            this.data = data;
        }
    }
}
