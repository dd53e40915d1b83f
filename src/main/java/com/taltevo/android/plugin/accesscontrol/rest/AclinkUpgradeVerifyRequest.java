/*
 * Describes the /aclink/upgrateVerify call, which takes the same upgrade command type as the auth
 * step but registers StringRestResponse as its response class.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.aclink.AclinkUpgradeCommand;

public class AclinkUpgradeVerifyRequest extends RestRequestBase {

    public AclinkUpgradeVerifyRequest(Context context, AclinkUpgradeCommand cmd) {
        super(context, cmd);
        setApi("/aclink/upgrateVerify");
        setResponseClazz(StringRestResponse.class);
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
