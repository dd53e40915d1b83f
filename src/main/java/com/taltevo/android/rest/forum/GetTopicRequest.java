/*
 * Fetches a single forum topic and, after the base result handling, writes the returned post into
 * the post cache. The cache write runs on a separate async task started through ThreadUtil rather
 * than inside the callback itself.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.GetTopicCommand;
import com.taltevo.rest.forum.GetTopicRestResponse;
import com.taltevo.rest.forum.PostDTO;

public class GetTopicRequest extends RestRequestBase {

    public GetTopicRequest(Context context, GetTopicCommand cmd) {
        super(context, cmd);
        setApi("/forum/getTopic");
        setResponseClazz(GetTopicRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // The cast depends on the response class set in the constructor; the post may be null,
        // which the task checks before writing.
        final PostDTO postDTO = ((GetTopicRestResponse)getRestResponse()).getResponse();
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object weakRefInstance, Object... params) {
                if (null != postDTO) {
                    PostCache.updateItem(GetTopicRequest.this.getContext(), postDTO);
                }
                return null;
            }
        });
    }
}
