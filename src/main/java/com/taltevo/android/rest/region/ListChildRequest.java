/*
 * Loads child regions with a GET to "/region/listChildren", then sorts the returned list in place
 * by pinyin name before getRegionDTOs exposes it. The sort runs in the background-result hook, so
 * callers that read the getter afterwards see the ordered list.
 */
package com.taltevo.android.rest.region;

import android.content.Context;

import com.android.volley.Request;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.region.ListChildrenRestResponse;
import com.taltevo.rest.region.ListRegionCommand;
import com.taltevo.rest.region.RegionDTO;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListChildRequest extends RestRequestBase {

    private List<RegionDTO> regionDTOs;
    /**
     * String.compareTo is case-sensitive: "Beijing" sorts before "anhui" because 'B' (66) is below
     * 'a' (97).
     */
    private Comparator<RegionDTO> mComparator = new Comparator<RegionDTO>() {
        @Override
        public int compare(RegionDTO lhs, RegionDTO rhs) {
            // A missing region or name sorts first, the same way from either side.
            String lName = null == lhs || Utils.isNullString(lhs.getPinyinName()) ? "" : lhs.getPinyinName();
            String rName = null == rhs || Utils.isNullString(rhs.getPinyinName()) ? "" : rhs.getPinyinName();
            return lName.compareTo(rName);
        }
    };

    public ListChildRequest(Context context, ListRegionCommand cmd) {
        super(context, cmd);

        setApi("/region/listChildren");
        setResponseClazz(ListChildrenRestResponse.class);
        setMethod(Request.Method.GET);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        ListChildrenRestResponse listRestResponse = (ListChildrenRestResponse) getRestResponse();
        regionDTOs = listRestResponse.getResponse();

        // A null list stays null and is skipped. An empty list sorts to itself.
        if (null != regionDTOs) {
            Collections.sort(regionDTOs, mComparator);
        }
    }

    public List<RegionDTO> getRegionDTOs() {
        return regionDTOs;
    }
}
