/*
 * ContentObserver that passes change notices for a set of URIs to a ContentListener, on the main
 * thread through a main-looper Handler. register adds this observer once per URI with descendants
 * included; unregister drops every registration in one call. onChange maps the changed URI back to
 * the registered one it falls under before calling the listener.
 */
package com.taltevo.android.cache.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Tells a listener, on the main thread, when content under any of the given cache URIs changes.
 */
public class ChangeNotifier extends ContentObserver {

    public interface ContentListener {
        void onContentDirty(Uri uri);
    }

    private final Context mContext;
    private final Uri[] mUris;
    private final ContentListener mListener;

    public ChangeNotifier(Context context, Uri uri, ContentListener listener) {
        this(context, new Uri[]{uri}, listener);
    }

    public ChangeNotifier(Context context, Uri[] uris, ContentListener listener) {
        super(new Handler(Looper.getMainLooper()));
        // The application context keeps the observer from holding on to an activity between
        // register and unregister.
        mContext = context.getApplicationContext();
        mUris = uris;
        mListener = listener;
    }

    public ChangeNotifier register() {
        for (Uri uri : mUris) {
            // notifyForDescendants is true, so changes to child URIs also arrive.
            mContext.getContentResolver().registerContentObserver(uri, true, this);
        }
        return this;
    }

    public void unregister() {
        mContext.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Listeners compare against the registered CacheUri constants, so hand back that object.
        for (Uri registered : mUris) {
            if (uri != null && uri.toString().startsWith(registered.toString())) {
                uri = registered;
                break;
            }
        }
        mListener.onContentDirty(uri);
    }
}
