/*
 * Owns a vertical dark layout but is not a View itself; callers place getView() where they want
 * and call bindData to fill it with one clickable row per item.
 */
package com.taltevo.android.sdk.widget.optionmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/** Drop-down list of options (icon and label); a tap reports the item. */
public class OptionMenuView {

    private final LinearLayout mView;
    private final OnOptionClickListener mListener;

    public OptionMenuView(Context context, OnOptionClickListener listener) {
        mListener = listener;
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.VERTICAL);
        mView.setBackgroundColor(Color.DKGRAY);
    }

    public View getView() {
        return mView;
    }

    public void bindData(ArrayList<IconOptionItem> items) {
        // Old rows are cleared first, so rebinding replaces the list rather than appending to it.
        mView.removeAllViews();
        for (final IconOptionItem item : items) {
            TextView tv = new TextView(mView.getContext());
            tv.setText(item.label);
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(32, 24, 32, 24);
            // The icon sits left of the label; an iconRes of 0 shows no icon.
            tv.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu stays shown after a tap; nothing here hides it.
                    if (mListener != null) mListener.onOptionClick(item);
                }
            });
            mView.addView(tv);
        }
    }

    public interface OnOptionClickListener {
        void onOptionClick(IconOptionItem item);
    }
}
