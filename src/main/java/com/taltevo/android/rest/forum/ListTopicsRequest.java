/*
 * Requests one page of forum topics and mirrors it into the post cache keyed by this request's api
 * key. The command's page anchor picks the mode: null is a first page that replaces the cached
 * list, anything else is appended. Paging state is set in onBackgroundResult and read afterwards
 * through the getters.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.ListPostCommandResponse;
import com.taltevo.rest.forum.ListTopicCommand;
import com.taltevo.rest.forum.ListTopicsRestResponse;
import com.taltevo.rest.forum.PostDTO;

import java.util.List;

public class ListTopicsRequest extends RestRequestBase {

    /**
     * hasNext only ever goes from true to false, and isEmpty only from false to true, each at most
     * once per result.
     */
    private boolean hasNext = true;
    private Long nextAnchor = null;
    private boolean isEmpty = false;

    public ListTopicsRequest(Context context, ListTopicCommand cmd) {
        super(context, cmd);
        setApi("/forum/listTopics");
        setResponseClazz(ListTopicsRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        final ListPostCommandResponse response = ((ListTopicsRestResponse)getRestResponse()).getResponse();
        // A null response counts as an empty page with no next anchor, so hasNext becomes false.
        final List<PostDTO> postDTOs = null == response ? null : response.getPosts();

        nextAnchor = null == response ? null : response.getNextPageAnchor();
        if (null == nextAnchor) {
            hasNext = false;
        }

        if (null == postDTOs || postDTOs.size() == 0) {
            // An empty page after the first returns early and leaves the cache alone; an empty
            // first page is flagged as empty and still written through updateAll.
            if (null != ((ListTopicCommand)getCommand()).getPageAnchor()) {
                return;
            }
            isEmpty = true;
        }

        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object weakRefInstance, Object... params) {
                // The anchor is read again from the command here, so both branches follow the same
                // first-page rule as the check above.
                if (null == ((ListTopicCommand)ListTopicsRequest.this.getCommand()).getPageAnchor()) {
                    PostCache.updateAll(ListTopicsRequest.this.getContext(), ListTopicsRequest.this.getApiKey(),postDTOs);
                } else {
                    PostCache.incrementUpdate(ListTopicsRequest.this.getContext(), ListTopicsRequest.this.getApiKey(),postDTOs);
                }
                return null;
            }
        });
    }

    public Long getNextAnchor() {
        return nextAnchor;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public boolean isEmpty() {
        return isEmpty;
    }
}
