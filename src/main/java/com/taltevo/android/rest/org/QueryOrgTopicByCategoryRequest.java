/*
 * Fetches a page of topics and records paging state for the caller. hasNext, nextAnchor and
 * isEmpty are set in the result hook and read through the getters afterwards. The protected
 * constructor takes any command with its anchor and api, so other endpoints reuse the same paging
 * and PostCache handling; the public one reads the anchor from a QueryOrganizationTopicCommand.
 */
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
 * Pages through the organization topics of one category by anchor: the first page replaces the
 * cached list, later pages are added to it.
 */
public class QueryOrgTopicByCategoryRequest extends RestRequestBase {

    /**
     * Fixed at construction from the command's anchor. A null value marks the first page and
     * decides both the empty-page rule and whether the cache is replaced or extended.
     */
    private final Long pageAnchor;
    /**
     * Starts true and only ever turns false, when a reply carries no next anchor.
     */
    private boolean hasNext = true;
    private Long nextAnchor = null;
    /**
     * True only when the first page comes back with no posts.
     */
    private boolean isEmpty = false;

    public QueryOrgTopicByCategoryRequest(Context context, QueryOrganizationTopicCommand cmd) {
        this(context, cmd, cmd.getPageAnchor(), "/org/queryOrgTopicsByCategory");
    }

    /**
     * The anchor is passed in separately because this constructor does not know the command's
     * type.
     */
    protected QueryOrgTopicByCategoryRequest(Context context, Object cmd, Long pageAnchor, String api) {
        super(context, cmd);
        this.pageAnchor = pageAnchor;
        setApi(api);
        setResponseClazz(ListTopicsRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        final ListPostCommandResponse response = ((ListTopicsRestResponse)getRestResponse()).getResponse();
        final List<PostDTO> postDTOs = null == response ? null : response.getPosts();

        // A missing response is handled like a reply with no next anchor: nextAnchor becomes null
        // and hasNext false.
        nextAnchor = null == response ? null : response.getNextPageAnchor();
        if (null == nextAnchor) {
            hasNext = false;
        }

        // Example: a later page (anchor 20) with no posts returns here and leaves the cache alone.
        // A first page with no posts sets isEmpty and still passes the null or empty list to
        // updateAll.
        if (null == postDTOs || postDTOs.size() == 0) {
            if (null != pageAnchor) {
                return;
            }
            isEmpty = true;
        }

        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object weakRefInstance, Object... params) {
                // pageAnchor is final, so this branch matches the page the request asked for even
                // when the task runs later.
                if (null == pageAnchor) {
                    // The list is stored under getApiKey(), the same key on both the replace path
                    // and the append path.
                    PostCache.updateAll(getContext(), getApiKey(), postDTOs);
                } else {
                    PostCache.incrementUpdate(getContext(), getApiKey(), postDTOs);
                }
                return null;
            }
        });
    }

    /**
     * Meaningful only after the result hook has run; before that it reports true.
     */
    public boolean isHasNext() {
        return hasNext;
    }

    /**
     * Null before a reply arrives and after the last page; otherwise it is the anchor to send for
     * the next page.
     */
    public Long getNextAnchor() {
        return nextAnchor;
    }

    /**
     * False until the result hook sees an empty first page, and never set for later pages.
     */
    public boolean isEmpty() {
        return isEmpty;
    }
}
