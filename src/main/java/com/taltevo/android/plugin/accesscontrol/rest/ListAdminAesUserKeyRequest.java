/*
 * Describes the /aclink/listAdminAesUserKey call, which takes no command, unlike the
 * command-carrying requests: the context-only base constructor is used and
 * ListAdminAesUserKeyRestResponse is registered as the response class.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.ListAdminAesUserKeyRestResponse;

public class ListAdminAesUserKeyRequest extends RestRequestBase {

    public ListAdminAesUserKeyRequest(Context context) {
        super(context);
        setApi("/aclink/listAdminAesUserKey");
        setResponseClazz(ListAdminAesUserKeyRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
