/*
 * Creates the widget's root view lazily on the first getView and keeps it for later calls.
 * Registration for the update broadcast follows the root's window attachment. bindData stores the
 * group and its location before delegating to the subclass's bindView. Subclasses then set the
 * root's visibility through updateStatus or hide, which do nothing until the root exists.
 */
package com.taltevo.android.modual.launchpad.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.android.taltevo.compat.LaunchPadLayoutGroupDTO;
import com.taltevo.android.forum.PostHandler;

/**
 * Base of the launchpad widgets. LaunchPadLayoutController builds each through the public
 * (FragmentActivity, Handler, PostHandler) constructor, adds getView() and calls bindData. While
 * the view is attached, the controller's update_launchpad_items broadcast reaches updateData().
 */
public abstract class LaunchPadBaseView {
    /**
     * The local broadcast that triggers updateData on every attached widget.
     */
    public static final String ACTION_UPDATE_LAUNCHPAD_ITEMS = "com.taltevo.android.shenye.localaction.update_launchpad_items";

    public enum Status {
        LOADING, LOAD_FINISHED, LOAD_FAILED, EMPTY
    }

    protected FragmentActivity mContext;
    protected Handler mHandler;
    protected PostHandler mPostHandler;
    protected LaunchPadLayoutGroupDTO mLayoutGroup;
    protected String mItemLocation;
    protected View mView;
    private View mRootView;

    /**
     * One receiver per widget, so registering and unregistering refer to the same object;
     * updateData is a no-op unless overridden.
     */
    private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateData();
        }
    };

    public LaunchPadBaseView(FragmentActivity context, Handler handler, PostHandler postHandler) {
        mContext = context;
        mHandler = handler;
        mPostHandler = postHandler;
    }

    public abstract View newView();

    public abstract void bindView();

    public void onDestroy() {
    }

    public void updateData() {
    }

    public View getView() {
        // newView runs once if it returns a view. If it returns null, the next getView tries
        // again.
        if (mRootView == null) {
            mRootView = newView();
            if (mRootView != null) {
                mRootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        // Registered on each attach and removed on each detach, so a widget
                        // receives updates only while on screen.
                        LocalBroadcastManager.getInstance(mContext).registerReceiver(mUpdateReceiver,
                                new IntentFilter(ACTION_UPDATE_LAUNCHPAD_ITEMS));
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mUpdateReceiver);
                    }
                });
            }
        }
        return mRootView;
    }

    /**
     * The fields are set first so that bindView can read the group and the location.
     */
    public void bindData(LaunchPadLayoutGroupDTO layoutGroup, String itemLocation) {
        mLayoutGroup = layoutGroup;
        mItemLocation = itemLocation;
        bindView();
    }

    /**
     * Shows the widget while it loads or has content; an empty or failed widget takes no room.
     */
    protected void updateStatus(Status status) {
        if (mRootView != null) {
            // LOADING and LOAD_FINISHED show the root; EMPTY and LOAD_FAILED set it to GONE.
            mRootView.setVisibility(status == Status.LOADING || status == Status.LOAD_FINISHED ? View.VISIBLE : View.GONE);
        }
    }

    protected void hide() {
        if (mRootView != null) {
            mRootView.setVisibility(View.GONE);
        }
    }

    /**
     * Gives null when either the group or its instance config is missing.
     */
    protected String parseTargetGroup(LaunchPadLayoutGroupDTO layoutGroup) {
        if (layoutGroup == null || layoutGroup.getInstanceConfig() == null) {
            return null;
        }
        return layoutGroup.getInstanceConfig().getItemGroup();
    }
}
