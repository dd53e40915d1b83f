/*
 * Lists regions with a GET to "/region/list". Once the reply is handled, sortRegionList sorts the
 * list in place by pinyin name before getRegionDTOs exposes it. The comparator matches the one in
 * ListChildRequest, so both endpoints give the same ordering.
 */
package com.taltevo.android.rest.region;

import android.content.Context;

import com.android.volley.Request;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.region.ListRegionCommand;
import com.taltevo.rest.region.ListRestResponse;
import com.taltevo.rest.region.RegionDTO;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListRequest extends RestRequestBase {

    private List<RegionDTO> regionDTOs;
    private Comparator<RegionDTO> mComparator = new Comparator<RegionDTO>() {
        @Override
        public int compare(RegionDTO lhs, RegionDTO rhs) {
            // A missing region or name sorts first, the same way from either side.
            String lName = null == lhs || Utils.isNullString(lhs.getPinyinName()) ? "" : lhs.getPinyinName();
            String rName = null == rhs || Utils.isNullString(rhs.getPinyinName()) ? "" : rhs.getPinyinName();
            return lName.compareTo(rName);
        }
    };

    public ListRequest(Context context, ListRegionCommand cmd) {
        super(context, cmd);

        setApi("/region/list");
        setResponseClazz(ListRestResponse.class);
        setMethod(Request.Method.GET);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        ListRestResponse listRestResponse = (ListRestResponse) getRestResponse();
        regionDTOs = listRestResponse.getResponse();
        // Must follow the assignment above, because sortRegionList works on the field.
        sortRegionList();
    }

    public List<RegionDTO> getRegionDTOs() {
        return regionDTOs;
    }

    /**
     * Skips a null list. Collections.sort is stable, so regions with equal or missing pinyin names
     * keep their server order.
     */
    private void sortRegionList() {
        if (null != regionDTOs) {
            Collections.sort(regionDTOs, mComparator);
        }
    }
}
