/*
 * Requests the app agreement and, once the background result arrives, keeps the reply string so
 * that getUrl() can return it later.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.user.GetAppAgreementCommand;

public class AppAgreementsRequest extends RestRequestBase {

    /**
     * Null until onBackgroundResult runs; it is then set from the StringRestResponse payload.
     */
    private String url;

    public AppAgreementsRequest(Context context, GetAppAgreementCommand cmd) {
        super(context, cmd);
        setApi("/user/appAgreements");
        setResponseClazz(StringRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        url = ((StringRestResponse) getRestResponse()).getResponse();
    }

    /** The agreement page's URL, from the reply. */
    public String getUrl() {
        return url;
    }
}
