/*
 * Lists the enterprises related to a user by posting a ListUserRelatedEnterprisesCommand and
 * parsing the reply as ListUserRelatedEnterprisesRestResponse, with no caching or other result
 * handling.
 */
package com.taltevo.android.rest.enterprise;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.enterprise.ListUserRelatedEnterprisesCommand;
import com.taltevo.rest.enterprise.ListUserRelatedEnterprisesRestResponse;

public class ListUserRelatedEnterprisesRequest extends RestRequestBase {

    public ListUserRelatedEnterprisesRequest(Context context, ListUserRelatedEnterprisesCommand command) {
        super(context, command);
        setApi("/enterprise/listUserRelatedEnterprises");
        setResponseClazz(ListUserRelatedEnterprisesRestResponse.class);
    }

}
