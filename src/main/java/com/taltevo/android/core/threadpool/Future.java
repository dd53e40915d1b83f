package com.taltevo.android.core.threadpool;

public interface Future<T> {
    void cancel();

    boolean isCancelled();

    boolean isDone();

    /** Waits for the job and returns its result (null if cancelled). */
    T get();

    /** Priority flags: a queued job with a higher flag value runs first. */
    void addFlag(int flag);

    void removeFlag(int flag);
}
