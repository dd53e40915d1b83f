/*
 * Runs AsyncTasks on the shared thread pool, so tasks run in parallel rather than one after
 * another.
 */
package com.taltevo.android.volley.vendor.thread;

import android.os.AsyncTask;

public class ThreadUtil {

    @SafeVarargs
    public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
