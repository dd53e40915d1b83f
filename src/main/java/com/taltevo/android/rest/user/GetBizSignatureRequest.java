package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;

public class GetBizSignatureRequest extends RestRequestBase {

    public GetBizSignatureRequest(Context context) {
        super(context);
        setApi("/user/getBizSignature");
        setResponseClazz(StringRestResponse.class);
    }

    /** The signed query string ("a=1&b=2...") that the reply carries, to append to a URL. */
    public String getQueryParameters() {
        return ((StringRestResponse) getRestResponse()).getResponse();
    }
}
