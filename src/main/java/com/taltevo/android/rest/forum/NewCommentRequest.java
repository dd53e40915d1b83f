/*
 * Posts a new comment and then raises the comment count on the Post passed in, saving that changed
 * post to the post cache on an async task. The caller's Post object is changed in place, so
 * anything holding the same object sees the new count.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.forum.Post;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.NewCommentCommand;
import com.taltevo.rest.forum.NewCommentRestResponse;
import com.taltevo.rest.forum.PostDTO;

public class NewCommentRequest extends RestRequestBase {

    /**
     * May be null, in which case the request only sends the comment and changes no cached post.
     */
    private Post post;

    public NewCommentRequest(Context context, NewCommentCommand cmd, Post post) {
        super(context, cmd);
        setApi("/forum/newComment");
        setResponseClazz(NewCommentRestResponse.class);
        this.post = post;
    }

    @Override
    protected void onBackgroundResult() {
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object weakRefInstance, Object... params) {
                if (null != post) {
                    PostDTO postDTO = post.getPostDTO();
                    if (null != postDTO) {
                        // The count is raised from the local value without reading the reply, e.g.
                        // a childCount of 4 becomes 5 before it is cached.
                        postDTO.setChildCount(postDTO.getChildCount() + 1L);
                        PostCache.updateItem(NewCommentRequest.this.getContext(), postDTO);
                    }
                }
                return null;
            }
        });
    }
}
