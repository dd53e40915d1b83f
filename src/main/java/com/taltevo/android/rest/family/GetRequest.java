/*
 * Sends a GetFamilyCommand to the family get endpoint and sets GetRestResponse as the class the
 * reply is read into.
 */
package com.taltevo.android.rest.family;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.family.GetFamilyCommand;
import com.taltevo.rest.family.GetRestResponse;

public class GetRequest extends RestRequestBase {

    public GetRequest(Context context, GetFamilyCommand cmd) {
        super(context, cmd);
        setApi("/family/get");
        setResponseClazz(GetRestResponse.class);
    }
}
