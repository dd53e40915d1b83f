/*
 * Searches enterprises with a SearchEnterpriseCommand, posting to the search endpoint and parsing
 * the reply as SearchEnterpriseRestResponse without caching it.
 */
package com.taltevo.android.rest.enterprise;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.enterprise.SearchEnterpriseCommand;
import com.taltevo.rest.enterprise.SearchEnterpriseRestResponse;

public class SearchEnterprisesRequest extends RestRequestBase {

    public SearchEnterprisesRequest(Context context, SearchEnterpriseCommand command) {
        super(context, command);
        setApi("/enterprise/searchEnterprise");
        setResponseClazz(SearchEnterpriseRestResponse.class);
    }

}
