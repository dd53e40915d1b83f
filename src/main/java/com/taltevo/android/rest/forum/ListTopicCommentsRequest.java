/*
 * Sends a ListTopicCommentCommand to the listTopicComments endpoint and sets
 * ListTopicCommentsRestResponse as the class the reply is read into.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.forum.ListTopicCommentCommand;
import com.taltevo.rest.forum.ListTopicCommentsRestResponse;

public class ListTopicCommentsRequest extends RestRequestBase {

    public ListTopicCommentsRequest(Context context, ListTopicCommentCommand cmd) {
        super(context, cmd);
        setApi("/forum/listTopicComments");
        setResponseClazz(ListTopicCommentsRestResponse.class);
    }
}
