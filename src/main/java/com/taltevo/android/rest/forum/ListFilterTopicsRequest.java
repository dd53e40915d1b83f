/*
 * Loads one page of filtered forum topics over GET from a caller-built URL and stores it in the
 * post cache under this request's api key. A null anchor means a first page that replaces the
 * cached list; any other anchor appends. The getters report paging state only after
 * onBackgroundResult has run.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.android.volley.Request;
import com.taltevo.android.build.BuildConfigs;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.ListPostCommandResponse;
import com.taltevo.rest.forum.ListTopicsRestResponse;
import com.taltevo.rest.forum.PostDTO;

import java.util.List;

public class ListFilterTopicsRequest extends RestRequestBase {

    /**
     * hasNext turns false only when the reply has no next anchor; isEmpty turns true only for an
     * empty first page.
     */
    private boolean hasNext = true;
    private Long nextAnchor = null;
    private boolean isEmpty = false;

    /**
     * 标记当前下拉的锚点
     */
    private Long currentAnchor = null;

    public ListFilterTopicsRequest(Context context,String api, Long pageAnchor) {
        super(context);
        setMethod(Request.Method.GET);
        currentAnchor = pageAnchor;
        // The api text must already hold a query string, since pageAnchor is added after an
        // ampersand; a null anchor becomes an empty value, e.g. "...&pageAnchor=&" instead of
        // "...&pageAnchor=42&".
        if(currentAnchor == null){
            setOriginApi(StaticUtils.getServerBase()+api + "&pageAnchor=&");
        }else{
            setOriginApi(StaticUtils.getServerBase()+api + "&pageAnchor="+currentAnchor+"&");
        }
        // The cache key leaves out the anchor, so every page of one filter shares a single cached
        // list.
        setApiKey(BuildConfigs.getInstance(context).server + api );

        setResponseClazz(ListTopicsRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        final ListPostCommandResponse response = ((ListTopicsRestResponse)getRestResponse()).getResponse();
        if (null != response) {
            final List<PostDTO> postDTOs = response.getPosts();
            nextAnchor = response.getNextPageAnchor();
            if (null == nextAnchor) {
                hasNext = false;
            }
            if (null == postDTOs || postDTOs.size() == 0) {
                // An empty later page returns before touching the cache; an empty first page is
                // flagged and still reaches updateAll with the empty list.
                if (null != currentAnchor) {
                    return;
                }
                isEmpty = true;
            }
            ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
                @Override
                protected Object doInBackground(Object weakRefInstance, Object... params) {
                    if (currentAnchor == null) {
                        PostCache.updateAll(ListFilterTopicsRequest.this.getContext(),
                                ListFilterTopicsRequest.this.getApiKey(),postDTOs);
                    } else {
                        PostCache.incrementUpdate(ListFilterTopicsRequest.this.getContext(),
                                ListFilterTopicsRequest.this.getApiKey(),postDTOs);
                    }
                    return null;
                }
            });
        }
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
