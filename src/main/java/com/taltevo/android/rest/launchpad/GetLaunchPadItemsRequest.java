/*
 * Fetches launchpad items from /launchpad/getLaunchPadItems. After the base result handling, it
 * hands the cache write to a WeakAsyncTask run through ThreadUtil, so the update does not run
 * inside the result hook itself.
 */
package com.taltevo.android.rest.launchpad;

import android.content.Context;

import com.taltevo.android.cache.LaunchPadItemsCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.launchpad.GetLaunchPadItemsCommandResponse;
import com.taltevo.rest.launchpad.GetLaunchPadItemsRestResponse;
import com.taltevo.rest.ui.launchpad.GetLaunchPadItemsBySceneCommand;

/**
 * Stores the items under the command's scene, location and group, where the launchpad views
 * read them back from LaunchPadItemsCache.
 */
public class GetLaunchPadItemsRequest extends RestRequestBase {

    public GetLaunchPadItemsRequest(Context context, GetLaunchPadItemsBySceneCommand cmd) {
        super(context, cmd);
        setApi("/launchpad/getLaunchPadItems");
        setResponseClazz(GetLaunchPadItemsRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        final GetLaunchPadItemsCommandResponse response = ((GetLaunchPadItemsRestResponse) getRestResponse()).getResponse();
        // A reply with no body leaves the cache as it was, and no task is started.
        if (null == response) {
            return;
        }
        // The command and response are captured as finals for the task. The scene token, location
        // and group are read from the command when the task runs.
        final GetLaunchPadItemsBySceneCommand cmd = (GetLaunchPadItemsBySceneCommand) getCommand();
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            // Uses the request's own getContext() through the outer reference, not the task's weak
            // reference argument.
            @Override
            protected Object doInBackground(Object weakRefInstance, Object... params) {
                // The item list goes to the cache exactly as the reply holds it, whether it is
                // empty or not.
                LaunchPadItemsCache.update(GetLaunchPadItemsRequest.this.getContext(), cmd.getSceneToken(),
                        cmd.getItemLocation(), cmd.getItemGroup(), response.getLaunchPadItems());
                return null;
            }
        });
    }
}
