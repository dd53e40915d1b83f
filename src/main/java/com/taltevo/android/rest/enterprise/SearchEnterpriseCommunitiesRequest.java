/*
 * Searches enterprise communities with the command's criteria and parses the reply as
 * SearchCommunitiesRestResponse; the class only sets the endpoint and reply type.
 */
package com.taltevo.android.rest.enterprise;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.enterprise.SearchCommunitiesRestResponse;
import com.taltevo.rest.enterprise.SearchEnterpriseCommunityCommand;

public class SearchEnterpriseCommunitiesRequest extends RestRequestBase {

    public SearchEnterpriseCommunitiesRequest(Context context, SearchEnterpriseCommunityCommand command) {
        super(context, command);
        setApi("/enterprise/searchCommunities");
        setResponseClazz(SearchCommunitiesRestResponse.class);
    }

}
