/*
 * Sends a ListEnterpriseVideoConfAccountCommand to /videoConf/listEnterpriseVideoConfAccount, with
 * all setup done in the constructor.
 */
package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.videoconf.ListVideoConfAccountByEnterpriseIdRestResponse;
import com.taltevo.rest.videoconf.ListEnterpriseVideoConfAccountCommand;

public class ListEnterpriseVideoConfAccountRequest extends RestRequestBase {
    public ListEnterpriseVideoConfAccountRequest(Context context, ListEnterpriseVideoConfAccountCommand cmd) {
        super(context, cmd);
        setApi("/videoConf/listEnterpriseVideoConfAccount");
        // The reply class is the by-enterprise-id account list, not one named after this api.
        setResponseClazz(ListVideoConfAccountByEnterpriseIdRestResponse.class);
    }
}
