/*
 * Posts a SearchFlowCasesCommand to /flow/searchFlowCases and parses the reply as a
 * SearchFlowCasesRestResponse.
 */
package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.flow.SearchFlowCasesCommand;
import com.taltevo.rest.flow.SearchFlowCasesRestResponse;

public class SearchFlowCasesRequest extends RestRequestBase {
    public SearchFlowCasesRequest(Context context, SearchFlowCasesCommand cmd) {
        super(context, cmd);
        setApi("/flow/searchFlowCases");
        // MyTaskApplyActivity.onRestComplete casts its response to this class, so the two must
        // stay in step.
        setResponseClazz(SearchFlowCasesRestResponse.class);
    }
}
