/*
 * Builds the REST call that lists the communities of a namespace: the base class takes the
 * command, and the reply is parsed as a ListCommunityByNamespaceRestResponse from the namespace
 * API.
 */
package com.taltevo.android.rest.namespace;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.namespace.ListCommunityByNamespaceCommand;
import com.taltevo.rest.namespace.ListCommunityByNamespaceRestResponse;

public class ListCommunityByNamespaceRequest extends RestRequestBase {

    public ListCommunityByNamespaceRequest(Context context, ListCommunityByNamespaceCommand cmd) {
        super(context, cmd);
        setApi("/namespace/listCommunityByNamespace");
        setResponseClazz(ListCommunityByNamespaceRestResponse.class);
    }
}
