/*
 * Sends a CheckUserPostCommand to the checkUserPostStatus endpoint and sets
 * CheckUserPostStatusRestResponse as the class the reply is read into.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.forum.CheckUserPostCommand;
import com.taltevo.rest.forum.CheckUserPostStatusRestResponse;

public class CheckUserPostStatusRequest extends RestRequestBase {

    public CheckUserPostStatusRequest(Context context, CheckUserPostCommand cmd) {
        super(context, cmd);
        setApi("/forum/checkUserPostStatus");
        setResponseClazz(CheckUserPostStatusRestResponse.class);
    }
}
