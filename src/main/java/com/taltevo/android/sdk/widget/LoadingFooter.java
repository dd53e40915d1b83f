/*
 * Inflates the footer row once and keeps references to its spinner and text; callers add getView()
 * to a list and call setState as paging goes on, and setState alone keeps the stored state and the
 * visible widgets in step.
 */
package com.taltevo.android.sdk.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * List footer row showing the paging state: spinner while loading, a text at the end or on error.
 */
public class LoadingFooter {

    public enum State {
        Idle, Loading, TheEnd, Error
    }

    private final View mView;
    private final ProgressBar mProgress;
    private final TextView mText;
    private State mState = State.Idle;

    public LoadingFooter(Activity activity) {
        mView = activity.getLayoutInflater().inflate(Res.layout(activity, "loading_footer"), null);
        mProgress = (ProgressBar) mView.findViewById(Res.id(activity, "progress"));
        mText = (TextView) mView.findViewById(Res.id(activity, "tv_loading"));
        // Goes through setState so the spinner is hidden and the text emptied from the start.
        setState(State.Idle);
    }

    public View getView() {
        return mView;
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        // Only Loading shows the spinner; the other three states remove it from layout with GONE.
        mProgress.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
        if (state == State.Idle) mText.setText("");
        else if (state == State.TheEnd) mText.setText(Res.string(mView.getContext(), "loading_footer_end"));
        else if (state == State.Error) mText.setText(Res.string(mView.getContext(), "loading_footer_error"));
        else if (state == State.Loading) mText.setText(Res.string(mView.getContext(), "loading_footer_loading"));
    }
}
