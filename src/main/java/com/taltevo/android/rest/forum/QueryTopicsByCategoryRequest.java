/*
 * Queries one page of topics in a category and mirrors it into the post cache keyed by this
 * request's api key. A null page anchor on the command means a first page that replaces the cached
 * list; any other anchor appends to it. onBackgroundResult fills the paging fields, so the getters
 * should be read only after it has run.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.ListPostCommandResponse;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.forum.QueryTopicByCategoryCommand;
import com.taltevo.rest.forum.QueryTopicsByCategoryRestResponse;

import java.util.List;

public class QueryTopicsByCategoryRequest extends RestRequestBase {

    /**
     * hasNext starts true and only turns false; isEmpty starts false and only turns true for an
     * empty first page.
     */
    private boolean hasNext = true;
    private Long nextAnchor = null;
    private boolean isEmpty = false;

    public QueryTopicsByCategoryRequest(Context context, QueryTopicByCategoryCommand cmd) {
        super(context, cmd);
        setApi("/forum/queryTopicsByCategory");
        setResponseClazz(QueryTopicsByCategoryRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        final ListPostCommandResponse response = ((QueryTopicsByCategoryRestResponse)getRestResponse()).getResponse();
        final List<PostDTO> postDTOs = null == response ? null : response.getPosts();

        // A missing response is handled like an empty page with no next anchor, which ends paging.
        nextAnchor = null == response ? null : response.getNextPageAnchor();
        if (null == nextAnchor) {
            hasNext = false;
        }

        if (null == postDTOs || postDTOs.size() == 0) {
            // Empty page with an anchor: return without a cache write. Empty page without one: set
            // isEmpty and still call updateAll with the empty or null list.
            if (null != ((QueryTopicByCategoryCommand)getCommand()).getPageAnchor()) {
                return;
            }
            isEmpty = true;
        }

        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object weakRefInstance, Object... params) {
                // The anchor test repeats the one above, e.g. a first request with a null anchor
                // goes to updateAll while a follow-up with the previous nextAnchor goes to
                // incrementUpdate.
                if (null == ((QueryTopicByCategoryCommand)QueryTopicsByCategoryRequest.this.getCommand()).getPageAnchor()) {
                    PostCache.updateAll(QueryTopicsByCategoryRequest.this.getContext(),
                            QueryTopicsByCategoryRequest.this.getApiKey(),postDTOs);
                } else {
                    PostCache.incrementUpdate(QueryTopicsByCategoryRequest.this.getContext(),
                            QueryTopicsByCategoryRequest.this.getApiKey(),postDTOs);
                }
                return null;
            }
        });
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public Long getNextAnchor() {
        return nextAnchor;
    }

    public boolean isEmpty() {
        return isEmpty;
    }
}
