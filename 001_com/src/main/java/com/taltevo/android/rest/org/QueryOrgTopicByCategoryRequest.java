package com.taltevo.android.rest.org;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.ListPostCommandResponse;
import com.taltevo.rest.forum.ListTopicsRestResponse;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.forum.QueryOrganizationTopicCommand;

import java.util.List;

/**
 * Pages through the organization topics of one category by anchor.
 */
public class QueryOrgTopicByCategoryRequest extends RestRequestBase {

    private boolean hasNext = true;
    private Long nextAnchor = null;
    private boolean isEmpty = false;

    public QueryOrgTopicByCategoryRequest(Context context, QueryOrganizationTopicCommand cmd) {
        super(context, cmd);
        setApi("/org/queryOrgTopicsByCategory");
        setResponseClazz(ListTopicsRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        final ListPostCommandResponse response = ((ListTopicsRestResponse)getRestResponse()).getResponse();
        final List<PostDTO> postDTOs = response.getPosts();

        nextAnchor = response.getNextPageAnchor();
        if (null == nextAnchor) {
            hasNext = false;
        }

        if (null == postDTOs || postDTOs.size() == 0) {
            if (null != ((QueryOrganizationTopicCommand)getCommand()).getPageAnchor()) {
                return;
            }
            isEmpty = true;
        }

        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object weakRefInstance, Object... params) {
                if (null == ((QueryOrganizationTopicCommand)QueryOrgTopicByCategoryRequest.this.getCommand()).getPageAnchor()) {
                    PostCache.updateAll(QueryOrgTopicByCategoryRequest.this.getContext(),
                            QueryOrgTopicByCategoryRequest.this.getApiKey(),postDTOs);
                } else {
                    PostCache.incrementUpdate(QueryOrgTopicByCategoryRequest.this.getContext(),
                            QueryOrgTopicByCategoryRequest.this.getApiKey(),postDTOs);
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
