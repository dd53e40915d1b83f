package com.taltevo.android.tools;

import android.widget.AbsListView;

public class ListViewUtils {

    /** Jumps close to the top first, so a long list does not scroll through every row. */
    public static void smoothScrollListViewToTop(AbsListView listView) {
        if (listView == null) return;
        if (listView.getFirstVisiblePosition() > 10) {
            listView.setSelection(10);
        }
        listView.smoothScrollToPosition(0);
    }
}
