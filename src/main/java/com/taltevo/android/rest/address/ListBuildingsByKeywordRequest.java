/*
 * Sends a ListBuildingByKeywordCommand to /address/listBuildingsByKeyword and parses the reply as
 * a ListBuildingsByKeywordRestResponse. The constructor does all the setup.
 */
package com.taltevo.android.rest.address;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.address.ListBuildingByKeywordCommand;
import com.taltevo.rest.address.ListBuildingsByKeywordRestResponse;

public class ListBuildingsByKeywordRequest extends RestRequestBase {

    public ListBuildingsByKeywordRequest(Context context, ListBuildingByKeywordCommand cmd) {
        super(context, cmd);
        setApi("/address/listBuildingsByKeyword");
        setResponseClazz(ListBuildingsByKeywordRestResponse.class);
    }
}
