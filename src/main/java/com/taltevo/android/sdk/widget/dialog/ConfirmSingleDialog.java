/*
 * Inflates the single-button confirm layout, fills title, text and button label, and wires the
 * button to notify and then dismiss.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.Utils;

/**
 * One-button twin of ConfirmDialog: an empty title is hidden, the button notifies and dismisses.
 */
public class ConfirmSingleDialog extends Dialog {

    public ConfirmSingleDialog(Context ctx, String content, OnSingleConfirmed listener) {
        // Short form with a null title and null button text, so the layout's own button label is
        // kept.
        this(ctx, null, content, null, listener);
    }

    public ConfirmSingleDialog(Context ctx, String title, String content, String button, final OnSingleConfirmed listener) {
        super(ctx);
        // Called before setContentView, as Android requires for window features.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(Res.layout(ctx, "dialog_confirm_single"));
        TextView tvTitle = (TextView) findViewById(Res.id(ctx, "tv_confirm_title"));
        // The short constructor passes a null title, so this check decides whether the title row
        // is shown at all.
        if (Utils.isNullString(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        ((TextView) findViewById(Res.id(ctx, "tv_confirm_explain"))).setText(content);
        TextView tvConfirm = (TextView) findViewById(Res.id(ctx, "dialog_prompt_confirm"));
        // Null button text keeps whatever label the layout defines.
        if (button != null) tvConfirm.setText(button);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; the dialog dismisses either way.
                if (listener != null) listener.onConfirmed();
                dismiss();
            }
        });
    }

    public interface OnSingleConfirmed {
        void onConfirmed();
    }
}
