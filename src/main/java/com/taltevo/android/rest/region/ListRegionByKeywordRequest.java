/*
 * Searches regions by keyword with a GET to "/region/listRegionByKeyword". The returned list is
 * kept unsorted, for callers to read through getRegionDTOs once the reply is handled.
 */
package com.taltevo.android.rest.region;

import android.content.Context;

import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.region.ListRegionByKeywordRestResponse;
import com.taltevo.rest.region.ListRegionCommand;
import com.taltevo.rest.region.RegionDTO;

import java.util.List;

public class ListRegionByKeywordRequest extends RestRequestBase {

    private List<RegionDTO> regionDTOs;

    public ListRegionByKeywordRequest(Context context, ListRegionCommand cmd) {
        super(context, cmd);

        setApi("/region/listRegionByKeyword");
        setResponseClazz(ListRegionByKeywordRestResponse.class);
        setMethod(Request.Method.GET);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        ListRegionByKeywordRestResponse listRestResponse = (ListRegionByKeywordRestResponse) getRestResponse();
        regionDTOs = listRestResponse.getResponse();
    }

    /**
     * Returns null before a reply has been processed, or when the reply carries no list.
     */
    public List<RegionDTO> getRegionDTOs() {
        return regionDTOs;
    }
}
