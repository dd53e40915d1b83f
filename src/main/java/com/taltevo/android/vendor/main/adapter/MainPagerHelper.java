package com.taltevo.android.vendor.main.adapter;

/**
 * What the main screen's tab strip shows for each page of MainFragmentPagerAdapter.
 */
public class MainPagerHelper {

    public static class TabItem {
        public final int icon;
        public final String label;

        public TabItem(int icon, String label) {
            this.icon = icon;
            this.label = label;
        }
    }
}
