/*
 * Fetches recommended users from "/recommend/recommendUsers" without a command. When the reply
 * holds a non-empty user list, it rewrites the user entries in RecommendCache on a background
 * task. Deleting before adding makes the cache mirror the latest list instead of piling up old
 * entries.
 */
package com.taltevo.android.rest.recommend;

import android.content.Context;

import com.taltevo.android.cache.RecommendCache;
import com.taltevo.android.modual.recommend.RecommendItem;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.recommend.RecommendUserInfo;
import com.taltevo.rest.recommend.RecommendUserResponse;
import com.taltevo.rest.recommend.RecommendUsersRestResponse;

import java.util.List;

public class RecommendUsersRequest extends RestRequestBase {

    public RecommendUsersRequest(Context context) {
        super(context);

        setApi("/recommend/recommendUsers");
        setResponseClazz(RecommendUsersRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        RecommendUsersRestResponse restResponse = (RecommendUsersRestResponse) getRestResponse();
        RecommendUserResponse response = restResponse.getResponse();
        // A null response, or a null or empty user list, leaves the cache untouched, so an empty
        // reply never wipes earlier recommendations.
        if (null != response) {
            // Declared final so the background task below can capture it.
            final List<RecommendUserInfo> list = response.getUsers();
            if (null == list || 0 == list.size()) {
                return;
            }
            ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
                @Override
                protected Object doInBackground(Object o, Object... params) {
                    // Replace the cached recommended users (type 1)
                    RecommendCache.deleteByType(RecommendUsersRequest.this.getContext(), RecommendItem.TYPE_USER);
                    // Runs after the delete above. The list is wrapped into RecommendItem objects
                    // before it is inserted.
                    RecommendCache.addItems(RecommendUsersRequest.this.getContext(), RecommendItem.wrap(list));
                    return null;
                }
            });
        }
    }
}
