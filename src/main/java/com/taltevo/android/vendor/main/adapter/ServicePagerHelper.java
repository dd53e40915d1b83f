/*
 * Tab strip for a ViewPager. setViewPager rebuilds one TextView per adapter title, makes each tap
 * select its page, and recolors the tabs whenever the page changes. setShouldExpand must be called
 * before setViewPager, because the layout params are chosen while the tabs are added.
 */
package com.taltevo.android.vendor.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Tab strip of a ViewPager: one tab per page title; a tap selects the page, the current tab is highlighted. */
public class ServicePagerHelper extends LinearLayout {
    private static final int COLOR_SELECTED = Color.rgb(11, 135, 217);
    private static final int COLOR_NORMAL = Color.rgb(0x6d, 0x6d, 0x72);
    /**
     * true makes the tabs share the width equally; false lets each tab wrap its title.
     */
    private boolean mShouldExpand;

    public ServicePagerHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
    }

    public void setViewPager(final ViewPager pager) {
        removeAllViews();
        // Converts 12dp to pixels, so a display with density 3.0 gets 36 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            addView(tab, mShouldExpand ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Colors the tabs for the current page now, because onPageSelected only fires on later
        // changes.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        // Every child must be a TextView, as setViewPager adds them.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
