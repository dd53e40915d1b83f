/*
 * Subclasses describe their data as sections of rows; this class flattens them into the single
 * position range ListView expects, walking the sections again on every lookup.
 */
package com.taltevo.android.sdk.widget.lettersectionslistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter over sections of rows. Section headers take no list rows: the list draws each one
 * beside its section's first row.
 */
public abstract class BaseSectionsAdapter extends BaseAdapter {

    public abstract Object getItem(int section, int position);

    public abstract boolean isRowEnabled(int section, int row);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract int getItemViewType(int section, int position);

    /** {section, row} of a flat position, or null past the end. */
    int[] locate(int position) {
        // Subtracts each section's count until the position falls inside one. Example: counts 3,
        // 0, 2 and position 4 give {2, 1}; the empty section is passed over.
        for (int section = 0, n = getSectionCount(); section < n; section++) {
            int count = getCountForSection(section);
            if (position < count) return new int[]{section, position};
            position -= count;
        }
        return null;
    }

    @Override
    public int getCount() {
        // Sums the section counts; headers add no rows.
        int count = 0;
        for (int section = 0, n = getSectionCount(); section < n; section++) {
            count += getCountForSection(section);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at == null ? null : getItem(at[0], at[1]);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when rows are inserted or removed.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] at = locate(position);
        // Positions outside every section are disabled.
        return at != null && isRowEnabled(at[0], at[1]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        // Expects a position below getCount(), since locate returns null past the end.
        return getItemView(at[0], at[1], convertView, parent);
    }
}
