/*
 * Installs a process-wide handler for uncaught exceptions. Each crash is written to a timestamped
 * text file in the crash folder and then passed on to the handler that was installed before. init
 * must be called before the handler has any effect.
 */
package com.taltevo.android.tools;

import android.content.Context;
import android.os.Environment;

import com.taltevo.android.manager.FileManager;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes each uncaught exception to OUT_PATH/crash_<millis>.txt, then hands it to the previous
 * handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Computed once at class load from the external storage root and the crash folder name.
     */
    public static final String OUT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/" + FileManager.PATH_CRASH_FILE;

    private static final CrashHandler sInstance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefault;
    private Context mContext;

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        // The guard keeps a repeated init from capturing this handler as its own predecessor,
        // which would make it call itself on every crash.
        if (mDefault == null) {
            mDefault = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The file holds the user agent line followed by the stack trace. Any failure while
        // writing is swallowed, so the previous handler still receives the exception.
        try {
            File dir = FileManager.getCrashFileDir(mContext);
            PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".txt")));
            out.println(StaticUtils.getUserAgent());
            ex.printStackTrace(out);
            out.close();
        } catch (Throwable ignored) {
        }
        if (mDefault != null) mDefault.uncaughtException(thread, ex);
    }
}
