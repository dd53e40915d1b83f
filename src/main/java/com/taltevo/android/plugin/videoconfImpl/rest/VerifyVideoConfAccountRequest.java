/*
 * Sends a VerifyVideoConfAccountCommand to /videoConf/verifyVideoConfAccount, parsed as a
 * VerifyVideoConfAccountRestResponse. It also holds an int that the caller sets and later reads
 * back from the same request object.
 */
package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.videoconf.VerifyVideoConfAccountRestResponse;
import com.taltevo.rest.videoconf.VerifyVideoConfAccountCommand;

public class VerifyVideoConfAccountRequest extends RestRequestBase {
    /** The screen's button type, carried to the callback. */
    private int requestType;

    public VerifyVideoConfAccountRequest(Context context, VerifyVideoConfAccountCommand cmd) {
        super(context, cmd);
        setApi("/videoConf/verifyVideoConfAccount");
        setResponseClazz(VerifyVideoConfAccountRestResponse.class);
    }

    public int getRequestType() {
        return requestType;
    }

    /**
     * The value is not sent with the command. Set it before sending if the callback needs it;
     * until then reads give 0.
     */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }
}
