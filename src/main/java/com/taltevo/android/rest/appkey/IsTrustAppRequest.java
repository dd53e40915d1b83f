package com.taltevo.android.rest.appkey;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.app.TrustedAppCommand;

/**
 * <ul>
 *  <li>判断app是否为官方APP</li>
 * </ul>
 */
public class IsTrustAppRequest extends RestRequestBase {

    /**
     * Posts the command to the trusted-app check endpoint; the reply is a StringRestResponse.
     */
    public IsTrustAppRequest(Context context, TrustedAppCommand command) {
        super(context, command);
        setApi("/appkey/isTrustedApp");
        setResponseClazz(StringRestResponse.class);
    }
}
