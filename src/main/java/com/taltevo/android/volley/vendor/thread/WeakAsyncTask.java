/*
 * Wraps AsyncTask so that each lifecycle callback first reads a weakly held target and forwards to
 * a target-taking overload only while that target is still reachable. Subclasses implement
 * doInBackground(target, params) and may override the pre and post hooks, since the base overrides
 * are final.
 */
package com.taltevo.android.volley.vendor.thread;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * 针对AsyncTask在被内部类引用时内存泄漏的处理:
 * 将Activity以WeakReference引用处理，当Activity使用完毕，通过finish等操作确认建议被回收时，此Task因无强引用的指向而被GC回收，避免内存泄漏（Memory Leak）
 */
@SuppressWarnings("unchecked")
abstract public class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends AsyncTask<Params, Progress, Result> {
    protected WeakReference<WeakTarget> mTarget;

    public WeakAsyncTask(WeakTarget target) {
        this.mTarget = new WeakReference<WeakTarget>(target);
    }

    @Override
    protected final void onPreExecute() {
        WeakTarget target = mTarget.get();
        if (target != null) {
            this.onPreExecute(target);
        }
    }

    @Override
    protected final Result doInBackground(Params... params) {
        // If the target was collected before the worker ran, no work is done and null becomes the
        // result.
        WeakTarget target = mTarget.get();
        if (target != null) {
            return this.doInBackground(target, params);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Result result) {
        // The target is read again because it may be collected between the background work and
        // delivery, in which case the result is dropped.
        WeakTarget target = mTarget.get();
        if (target != null) {
            this.onPostExecute(target, result);
        }
    }

    protected void onPreExecute(WeakTarget target) {
    }

    protected abstract Result doInBackground(WeakTarget target, Params... params);

    protected void onPostExecute(WeakTarget target, Result result) {
    }
}
