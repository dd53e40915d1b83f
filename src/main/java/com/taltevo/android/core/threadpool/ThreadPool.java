/*
 * Runs submitted jobs on four background threads. Each job is wrapped in a Worker, which is at
 * once the Runnable the executor queues, the Future handed back to the caller, and the JobContext
 * the job can poll for cancellation. Workers that cannot start at once wait in a priority queue
 * ordered by their flag values. When a job ends, or is skipped because it was cancelled, the
 * result is stored under the worker's lock, threads blocked in get() are woken, and then the
 * listener, if there is one, is called.
 */
package com.taltevo.android.core.threadpool;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs jobs on a few background threads; queued jobs run in order of their priority flags, and a
 * listener hears the end on the worker thread or on the main thread.
 */
public class ThreadPool {
    private static final int POOL_SIZE = 4;

    public interface Job<T> {
        T run(JobContext jc);
    }

    public interface JobContext {
        boolean isCancelled();
    }

    /**
     * Unbounded, so execute never rejects for lack of room and no more than the four core threads
     * are ever started; Worker.compareTo puts higher flags at the head.
     */
    private final PriorityBlockingQueue<Runnable> mQueue = new PriorityBlockingQueue<>();
    private final ThreadPoolExecutor mExecutor =
            new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 10, TimeUnit.SECONDS, mQueue);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public <T> Future<T> submit(Job<T> job) {
        // No listener and flags 0: the result is only reachable through get().
        return submit(job, null, false, 0);
    }

    public <T> Future<T> submit(Job<T> job, FutureListener<T> listener, boolean returnInMain, int flags) {
        Worker<T> w = new Worker<>(job, listener, returnInMain, flags);
        mExecutor.execute(w);
        return w;
    }

    private class Worker<T> implements Runnable, Comparable<Worker<?>>, Future<T>, JobContext {
        private final Job<T> mJob;
        private final FutureListener<T> mListener;
        private final boolean mReturnInMain;
        private volatile int mFlags;
        private volatile boolean mCancelled;
        private boolean mDone;
        private T mResult;

        Worker(Job<T> job, FutureListener<T> listener, boolean returnInMain, int flags) {
            mJob = job;
            mListener = listener;
            mReturnInMain = returnInMain;
            mFlags = flags;
        }

        @Override
        public void run() {
            T result = null;
            // A worker cancelled before a thread takes it skips the job but still completes with a
            // null result and still notifies its listener. Cancelling during the run only sets the
            // flag the job may poll.
            if (!mCancelled) {
                try {
                    result = mJob.run(this);
                } catch (Throwable t) {
                    android.util.Log.w("ThreadPool", "job failed", t);
                }
            }
            // Result and done flag are set under the same lock that get() and isDone() use, and
            // notifyAll wakes every thread waiting in get().
            synchronized (this) {
                mResult = result;
                mDone = true;
                notifyAll();
            }
            if (mListener == null) return;
            if (mReturnInMain) {
                // The listener then runs later on the main thread, after this worker's run has
                // returned.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onFutureDone(Worker.this);
                    }
                });
            } else {
                mListener.onFutureDone(this);
            }
        }

        @Override
        public int compareTo(Worker<?> other) {
            // Arguments are reversed so the larger flag sorts first. For example, flags 4 against
            // 1 gives compare(1, 4) = -1, so the 4 comes out of the queue first. Flags compare as
            // whole ints, and equal flags have no fixed order.
            return Integer.compare(other.mFlags, mFlags);
        }

        @Override
        public void cancel() {
            mCancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return mCancelled;
        }

        @Override
        public synchronized boolean isDone() {
            return mDone;
        }

        @Override
        public synchronized T get() {
            while (!mDone) {
                try {
                    // wait releases the lock; the loop re-checks mDone after each wake-up. An
                    // interrupted waiter gets null, like a cancelled job.
                    wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }
            return mResult;
        }

        @Override
        public void addFlag(int flag) {
            // Bits are ORed in: flags 1 plus flag 4 gives 5, which now sorts ahead of a worker
            // holding 4.
            setFlags(mFlags | flag);
        }

        @Override
        public void removeFlag(int flag) {
            setFlags(mFlags & ~flag);
        }

        private void setFlags(int flags) {
            // Re-queue so the new priority takes effect while the job waits.
            if (mQueue.remove(this)) {
                // The queue orders an element only when it is inserted, so the flags must change
                // while the worker is out of it. If remove fails, the worker is not waiting
                // (running, finished, or handed straight to a thread), and only the field changes.
                mFlags = flags;
                mQueue.offer(this);
            } else {
                mFlags = flags;
            }
        }
    }
}
