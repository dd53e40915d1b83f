/*
 * Adds an optional header on top of the activity's content and watches touches on one scrollable
 * view. A downward drag that starts while the view is at its top and travels past the configured
 * share of its height sets the shared mRefreshing flag, shows the header and calls the listener.
 * The caller ends the refresh with setRefreshComplete, which hides the header again.
 */
package com.taltevo.android.sdk.widget.actionbarpulltorefresh;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh for a scrollable view: pulling down from its top by refreshScrollDistance of
 * its height starts a refresh; a header shows at the top of the screen until it completes.
 */
public class PullToRefreshAttacher {

    public static class Options {
        public int headerInAnimation;
        public int headerOutAnimation;
        public int headerLayout;
        public float refreshScrollDistance = 0.5f;
    }

    private final Options mOptions;
    private final View mHeader;
    private boolean mRefreshing;

    public PullToRefreshAttacher(Activity activity, Options options) {
        mOptions = options;
        // A headerLayout of 0 means no header: the refreshing flag is still tracked but nothing is
        // shown.
        mHeader = options.headerLayout == 0 ? null : activity.getLayoutInflater().inflate(options.headerLayout, null);
        if (mHeader != null) {
            mHeader.setVisibility(View.GONE);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(mHeader,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setRefreshableView(final View view, final OnRefreshListener listener) {
        view.setOnTouchListener(new View.OnTouchListener() {
            // Y of the finger at ACTION_DOWN, or -1 when this gesture can no longer trigger a
            // refresh (view not at top, already fired, or gesture ended).
            private float mStartY = -1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // canScrollVertically(-1) is true while content remains above, so a drag
                        // started mid-list never counts.
                        mStartY = v.canScrollVertically(-1) ? -1 : event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: with refreshScrollDistance 0.5 and an 800 px tall view, the
                        // finger must move more than 400 px below its start. Resetting mStartY
                        // first lets one gesture fire at most once.
                        if (mStartY >= 0 && !mRefreshing
                                && event.getY() - mStartY > mOptions.refreshScrollDistance * v.getHeight()) {
                            mStartY = -1;
                            setRefreshing(true);
                            listener.onRefreshStarted(v);
                        }
                        break;
                    default:
                        mStartY = -1;
                }
                // Returning false leaves the event to the view, so normal scrolling still happens.
                return false;
            }
        });
    }

    public void setRefreshing(boolean refreshing) {
        // Repeated calls with the same value do nothing, so the animation doesn't restart.
        if (mRefreshing == refreshing) return;
        mRefreshing = refreshing;
        if (mHeader == null) return;
        int anim = refreshing ? mOptions.headerInAnimation : mOptions.headerOutAnimation;
        if (anim != 0) mHeader.startAnimation(AnimationUtils.loadAnimation(mHeader.getContext(), anim));
        mHeader.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    public interface OnRefreshListener {
        void onRefreshStarted(View view);
    }
}
