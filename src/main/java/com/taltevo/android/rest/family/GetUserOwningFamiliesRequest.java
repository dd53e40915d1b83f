/*
 * Calls the getUserOwningFamilies endpoint without any command object and sets
 * GetUserOwningFamiliesRestResponse as the class the reply is read into.
 */
package com.taltevo.android.rest.family;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.family.GetUserOwningFamiliesRestResponse;

public class GetUserOwningFamiliesRequest extends RestRequestBase {

    public GetUserOwningFamiliesRequest(Context context) {
        super(context);
        setApi("/family/getUserOwningFamilies");
        setResponseClazz(GetUserOwningFamiliesRestResponse.class);
    }
}
