/*
 * Requests one page of topics related to a user and caches it under this request's api key,
 * replacing the cached list for a first page and appending for later ones. The command's page
 * anchor decides which page this is, and the results are read back through the getters after
 * onBackgroundResult has set them.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.ListPostCommandResponse;
import com.taltevo.rest.forum.ListUserRelatedTopicCommand;
import com.taltevo.rest.forum.ListUserRelatedTopicsRestResponse;
import com.taltevo.rest.forum.PostDTO;

import java.util.List;

public class ListUserRelatedTopicsRequest extends RestRequestBase {

    /**
     * These start as "more pages, not empty" and are only changed by onBackgroundResult.
     */
    private boolean hasNext = true;
    private Long    nextPageAnchor = null;
    private boolean isEmpty = false;

    public ListUserRelatedTopicsRequest(Context context, ListUserRelatedTopicCommand cmd) {
        super(context, cmd);
        setApi("/forum/listUserRelatedTopics");
        setResponseClazz(ListUserRelatedTopicsRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        final ListPostCommandResponse response = ((ListUserRelatedTopicsRestResponse)getRestResponse()).getResponse();
        final List<PostDTO> postDTOs = null == response ? null : response.getPosts();

        // With no response or no next anchor, nextPageAnchor is null and hasNext turns false, e.g.
        // a final page of ten posts keeps isEmpty false but ends paging.
        nextPageAnchor = null == response ? null : response.getNextPageAnchor();
        if (nextPageAnchor == null) {
            hasNext = false;
        }

        if (null == postDTOs || postDTOs.size() == 0) {
            // An empty page reached through an anchor returns without touching the cache; only an
            // empty first page sets isEmpty and goes on to updateAll.
            if (null != ((ListUserRelatedTopicCommand)getCommand()).getPageAnchor()) {
                return;
            }
            isEmpty = true;
        }

        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object weakRefInstance, Object... params) {
                // A null anchor on the command marks the first page, so updateAll replaces the
                // list kept under the api key; any anchor uses incrementUpdate to add this page to
                // it.
                if (null == ((ListUserRelatedTopicCommand)ListUserRelatedTopicsRequest.this.getCommand()).getPageAnchor()) {
                    PostCache.updateAll(ListUserRelatedTopicsRequest.this.getContext(),
                            ListUserRelatedTopicsRequest.this.getApiKey(),postDTOs);
                } else {
                    PostCache.incrementUpdate(ListUserRelatedTopicsRequest.this.getContext(),
                            ListUserRelatedTopicsRequest.this.getApiKey(),postDTOs);
                }
                return null;
            }
        });
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public boolean isEmpty() {
        return isEmpty;
    }
}
