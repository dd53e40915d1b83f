/*
 * What a web page's features may ask of the screen hosting them: activity and context, starting
 * activities, finishing with a result, title bar, waiting dialog, menu, background jobs and back
 * handling.
 */
package com.taltevo.android.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taltevo.android.browser.features.MenuFeature;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;

/** The screen hosting a web page, as its features see it. */
public interface ActivityProxy {
    Activity getActivity();

    Context getContext();

    /**
     * Feature.startActivityForResult passes a RequestResult whose setResultData receives the
     * outcome under the feature's own id.
     */
    void startActivityForResult(RequestProxy.RequestResult result);

    void startActivity(Intent intent);

    void setDataForResult(int resultCode, Intent data);

    void finish();

    void setTitle(String title);

    void showTitleBar(boolean show);

    void showWaitingDialog(String msg);

    void dismissWaitingDialog();

    void invalidateOptionsMenu(MenuFeature menu);

    <T> Future<T> proxyJob(ThreadPool.Job<T> job, FutureListener<T> listener, boolean mainThread, int priorityFlag);

    void onBackPressed();
}
