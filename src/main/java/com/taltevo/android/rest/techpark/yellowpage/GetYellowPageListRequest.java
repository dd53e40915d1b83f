/*
 * Fetches the yellow-page list for the command's type. When the background result arrives, it
 * records whether the list came back empty and writes the list into YellowPageCache under that
 * same type.
 */
package com.taltevo.android.rest.techpark.yellowpage;

import android.content.Context;

import com.taltevo.android.cache.YellowPageCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.yellowPage.GetYellowPageListCommand;
import com.taltevo.rest.yellowPage.GetYellowPageListRestResponse;
import com.taltevo.rest.yellowPage.YellowPageDTO;

import java.util.List;

/**
 * Replaces the cached entries of the command's type with the reply; the hotline list reads them
 * through a loader.
 */
public class GetYellowPageListRequest extends RestRequestBase {

    /**
     * Stays false until a result arrives, so it reads false both before the reply and for a
     * non-empty list.
     */
    private boolean isEmpty = false;

    public GetYellowPageListRequest(Context context, GetYellowPageListCommand cmd) {
        super(context, cmd);
        setApi("/techpark/yellowPage/getYellowPageList");
        setResponseClazz(GetYellowPageListRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        // The base class runs first, so getRestResponse() is filled before it is read below.
        super.onBackgroundResult();
        List<YellowPageDTO> list = ((GetYellowPageListRestResponse) getRestResponse()).getResponse();
        // A null list counts as empty, so isEmpty() is true both for a missing payload and for an
        // empty one.
        isEmpty = null == list || list.isEmpty();
        YellowPageCache.update(getContext(), ((GetYellowPageListCommand) getCommand()).getType(), list);
    }

    public boolean isEmpty() {
        return isEmpty;
    }
}
