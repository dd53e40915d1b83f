/*
 * Sends a LogonByTokenCommand to the token logon api; the reply is read as the plain
 * RestResponseBase and nothing is stored locally here.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.LogonByTokenCommand;

public class LogonByTokenRequest extends RestRequestBase {

    public LogonByTokenRequest(Context context, LogonByTokenCommand cmd) {
        super(context, cmd);
        setApi("/user/logonByToken");
        setResponseClazz(RestResponseBase.class);
    }
}
