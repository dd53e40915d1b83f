/*
 * Describes the /aclink/upgrateAuth call: the constructor passes the context and upgrade command
 * to the base request, then sets the endpoint path and registers UpgrateAuthRestResponse as the
 * response class.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.AclinkUpgradeCommand;
import com.taltevo.rest.aclink.UpgrateAuthRestResponse;

public class AclinkUpgradeAuthRequest extends RestRequestBase {

    public AclinkUpgradeAuthRequest(Context context, AclinkUpgradeCommand cmd) {
        super(context, cmd);
        setApi("/aclink/upgrateAuth");
        setResponseClazz(UpgrateAuthRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
