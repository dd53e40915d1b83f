/*
 * Builds its content in code: a vertical LinearLayout gets a hidden message row first, then one
 * TextView per item in list order, each added through row(). The item's style picks the colours,
 * and a row's click notifies the listener, if any, and then dismisses.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Action sheet at the bottom of the screen: an optional message, then one row per item; a tap
 * reports the item and dismisses.
 */
public class BottomDialog extends Dialog {

    private final LinearLayout mRoot;
    private final TextView mMessage;

    public BottomDialog(Context ctx, ArrayList<BottomDialogItem> items, final OnBottomDialogClickListener listener) {
        super(ctx);
        Window window = getWindow();
        // Window features have to be requested before setContentView, which comes at the end of
        // the constructor.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.BOTTOM);
        mRoot = new LinearLayout(ctx);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        // Created before the items so the message stays the top row; setMessage only fills it and
        // makes it visible.
        mMessage = row(ctx, Color.GRAY, Color.WHITE);
        mMessage.setVisibility(View.GONE);
        for (final BottomDialogItem item : items) {
            // Grey style gives dark grey text on light grey, red gives red on white, anything else
            // black on white.
            TextView tv = item.style == BottomDialogItem.ItemStyle.STYLE_GREY ? row(ctx, Color.DKGRAY, Color.LTGRAY)
                    : row(ctx, item.style == BottomDialogItem.ItemStyle.STYLE_RED ? Color.RED : Color.BLACK, Color.WHITE);
            tv.setText(item.titleRes);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onClick(item);
                    dismiss();
                }
            });
        }
        setContentView(mRoot);
        // Set after setContentView so the sheet spans the screen width and is only as tall as its
        // rows.
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private TextView row(Context ctx, int textColor, int bgColor) {
        TextView tv = new TextView(ctx);
        tv.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp.
        tv.setPadding(0, 32, 0, 32);
        tv.setTextColor(textColor);
        tv.setBackgroundColor(bgColor);
        mRoot.addView(tv);
        return tv;
    }

    public void setMessage(int resId) {
        mMessage.setText(resId);
        mMessage.setVisibility(View.VISIBLE);
    }

    public interface OnBottomDialogClickListener {
        void onClick(BottomDialogItem item);
    }
}
