/*
 * Inflates the upgrade layout and keeps handles to its text, progress bar and button row so the
 * caller can update them while an upgrade runs. Both buttons go through one onClick, which
 * dismisses first and then tells the listener which button was pressed.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltevo.android.sdk.widget.Res;

/**
 * Firmware upgrade progress: a message, a progress bar, and retry/cancel buttons shown on demand.
 */
public class UpgradeDialog extends Dialog implements View.OnClickListener {

    private final TextView mContent;
    private final ProgressBar mProgress;
    private final View mButtons;
    private final OnConfirmClickedListener mListener;

    public UpgradeDialog(Context ctx, String content, OnConfirmClickedListener listener) {
        super(ctx);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(Res.layout(ctx, "dialog_upgrade"));
        // Outside taps don't close it, so the progress stays on screen.
        setCanceledOnTouchOutside(false);
        mListener = listener;
        mContent = (TextView) findViewById(Res.id(ctx, "tv_confirm_explain"));
        mProgress = (ProgressBar) findViewById(Res.id(ctx, "progress"));
        mButtons = findViewById(Res.id(ctx, "layout_buttons"));
        findViewById(Res.id(ctx, "dialog_prompt_cancel")).setOnClickListener(this);
        findViewById(Res.id(ctx, "dialog_prompt_confirm")).setOnClickListener(this);
        // Goes through setContent so the first text takes the same path as later updates.
        setContent(content);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    public void setProgress(int progress) {
        // No clamping here; ProgressBar itself limits the value to its own range.
        mProgress.setProgress(progress);
    }

    /** true shows the buttons (used for the retry question), false hides them. */
    public void setBtnVisible(boolean show) {
        mButtons.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Dismisses even when there is no listener; any view other than the confirm button counts
        // as cancel.
        dismiss();
        if (mListener == null) return;
        if (v.getId() == Res.id(getContext(), "dialog_prompt_confirm")) mListener.onConfirmClicked();
        else mListener.onCancelClicked();
    }

    public interface OnConfirmClickedListener {
        void onConfirmClicked();

        void onCancelClicked();
    }
}
