/*
 * Runs a background refresh that fetches the user's scenes from the server and stores them in
 * SceneCache. startService queues an intent carrying the sync type. onHandleIntent runs on the
 * service's worker thread and blocks there on a Volley RequestFuture until the response arrives or
 * the wait times out. Requests of any other type are ignored.
 */
package com.taltevo.android.services;

import android.content.Context;
import android.content.Intent;

import com.android.volley.toolbox.RequestFuture;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.SceneCache;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.user.SceneDTO;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Refreshes a cache from the server in the background. Type 3: the user's scenes (SceneCache).
 */
public class DataSync extends IntentServiceBase {
    private static final String TAG = DataSync.class.getSimpleName();
    private static final String KEY_TYPE = "key_sync_type";
    public static final int TYPE_SCENES = 3;

    public static void startService(Context context, int type) {
        context.startService(new Intent(context, DataSync.class).putExtra(KEY_TYPE, type));
    }

    public DataSync() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing intent or an absent type, which reads as 0, ends the work without a request.
        if (intent == null || intent.getIntExtra(KEY_TYPE, 0) != TYPE_SCENES) {
            return;
        }
        ScenesCommand cmd = new ScenesCommand();
        cmd.namespaceId = TaltevoApp.getBuildConfigs().namespaceId;
        // The anonymous subclass sets the API path and the response class in its instance
        // initializer, before the request is wrapped.
        RestRequestBase request = new RestRequestBase(this, cmd) {
            {
                setApi("/ui/user/listUserRelatedScenes");
                setResponseClazz(ScenesRestResponse.class);
            }
        };
        // The future serves as both the success and the error listener, so get() below either
        // returns the parsed response or throws.
        RequestFuture<ScenesRestResponse> future = RequestFuture.newFuture();
        executeRequest(new GsonRequest(request, future, future));
        try {
            // Waits at most 30 seconds. A timeout, an interruption or a request error throws and
            // is logged, and the cache is left unchanged.
            ScenesRestResponse response = future.get(30, TimeUnit.SECONDS);
            // Only error code 200 replaces the cached scenes.
            if (response != null && response.getErrorCode() == 200) {
                SceneCache.update(this, response.response);
            }
        } catch (Exception e) {
            ELog.e(TAG, "scene sync failed: " + e);
        }
    }

    /**
     * The request body carries only the namespace id taken from the build configs.
     */
    static class ScenesCommand {
        Integer namespaceId;
    }

    static class ScenesRestResponse extends RestResponseBase {
        List<SceneDTO> response;
    }
}
