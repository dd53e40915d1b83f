/*
 * Loads active regions from "/region/listActiveRegion" and keeps the returned list in a field for
 * callers to read after the reply is processed. The list stays in the server's order.
 */
package com.taltevo.android.rest.region;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.region.ListActiveRegionRestResponse;
import com.taltevo.rest.region.ListRegionCommand;
import com.taltevo.rest.region.RegionDTO;

import java.util.List;

public class ListActiveRegionRequest extends RestRequestBase {

    private List<RegionDTO> regionDTOs;

    public ListActiveRegionRequest(Context context, ListRegionCommand cmd) {
        super(context, cmd);

        setApi("/region/listActiveRegion");
        setResponseClazz(ListActiveRegionRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        ListActiveRegionRestResponse listRestResponse = (ListActiveRegionRestResponse) getRestResponse();
        regionDTOs = listRestResponse.getResponse();
    }

    /**
     * Returns null until onBackgroundResult has stored a response, and the same list object after
     * that.
     */
    public List<RegionDTO> getRegionDTOs() {
        return regionDTOs;
    }
}
