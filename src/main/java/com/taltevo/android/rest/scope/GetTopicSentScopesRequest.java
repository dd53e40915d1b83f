/*
 * Sets up a GET request that passes the caller's GetTopicSentScopeCommand to the base class. After
 * the base result handling, it queues a task through ThreadUtil that returns null without reading
 * the response or writing any cache.
 */
package com.taltevo.android.rest.scope;

import android.content.Context;

import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.ui.forum.ForumGetTopicSentScopesRestResponse;
import com.taltevo.rest.ui.forum.GetTopicSentScopeCommand;

/**
 * Requests topic sent scopes from /ui/forum/getTopicSentScopes over GET and reads the reply as
 * ForumGetTopicSentScopesRestResponse.
 */
public class GetTopicSentScopesRequest extends RestRequestBase {

    public GetTopicSentScopesRequest(Context context, GetTopicSentScopeCommand command) {
        super(context, command);

        setMethod(Request.Method.GET);
        setApi("/ui/forum/getTopicSentScopes");
        setResponseClazz(ForumGetTopicSentScopesRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        // The base call comes before the task is queued, the same order the other requests here
        // follow before reading getRestResponse().
        super.onBackgroundResult();

        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object o, Object... params) {
                // No scopes are stored, so callers must read the reply from the base class.
                return null;
            }
        });
    }
}
