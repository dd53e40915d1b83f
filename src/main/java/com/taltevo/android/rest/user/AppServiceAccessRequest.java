/*
 * Sends an AppServiceAccessCommand and reads the reply as a StringRestResponse; the target URL is
 * read from the stored response on demand.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.user.AppServiceAccessCommand;

public class AppServiceAccessRequest extends RestRequestBase {

    public AppServiceAccessRequest(Context context, AppServiceAccessCommand cmd) {
        super(context, cmd);
        setApi("/user/appServiceAccess");
        setResponseClazz(StringRestResponse.class);
    }

    /** The service URL to load, from the reply. */
    public String getTargetUrl() {
        // Casts and reads the stored response on each call, so call it only after a reply has
        // arrived.
        return ((StringRestResponse) getRestResponse()).getResponse();
    }
}
