/*
 * Fetches topic query filters with a GET to "/ui/forum/getTopicQueryFilters". After the reply, a
 * background task passes the whole filter list to TopicQueryFilterCache.updateAll, keyed by
 * SceneHelper's token. The task reads the response and the command again itself, and writes to the
 * cache only when both are present and the list is non-empty.
 */
package com.taltevo.android.rest.scope;

import android.content.Context;

import com.android.volley.Request;
import com.taltevo.android.cache.TopicQueryFilterCache;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.ui.forum.ForumGetTopicQueryFiltersRestResponse;
import com.taltevo.rest.ui.forum.GetTopicQueryFilterCommand;
import com.taltevo.rest.ui.forum.TopicFilterDTO;

import java.util.List;

public class GetTopicQueryFiltersRequest extends RestRequestBase {

    public GetTopicQueryFiltersRequest(Context context, GetTopicQueryFilterCommand command) {
        super(context, command);

        setMethod(Request.Method.GET);
        setApi("/ui/forum/getTopicQueryFilters");
        setResponseClazz(ForumGetTopicQueryFiltersRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object o, Object... params) {

                // The type check guards the cast on the next line in case the stored response is
                // of another class.
                if (null != getRestResponse() && getRestResponse() instanceof ForumGetTopicQueryFiltersRestResponse) {
                    ForumGetTopicQueryFiltersRestResponse restResponse = (ForumGetTopicQueryFiltersRestResponse) getRestResponse();
                    List<TopicFilterDTO> topicFilterDTOs = restResponse.getResponse();
                    GetTopicQueryFilterCommand command = (GetTopicQueryFilterCommand)getCommand();

                    // A null or empty list, or a null command, skips the update, so earlier cached
                    // filters stay in place. The command is only checked here, not read.
                    if (null != topicFilterDTOs && topicFilterDTOs.size() > 0 && null != command) {
                        // The token is taken from SceneHelper when the task runs, not when the
                        // request was built.
                        TopicQueryFilterCache.updateAll(GetTopicQueryFiltersRequest.this.getContext(),
                                SceneHelper.getToken(), topicFilterDTOs);
                    }
                }

                return null;
            }
        });
    }
}
