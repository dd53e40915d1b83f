/*
 * Response wrapper extending RestResponseBase with a SearchFlowCasesResponse payload.
 */
package com.taltevo.rest.flow;

import com.taltevo.rest.RestResponseBase;

public class SearchFlowCasesRestResponse extends RestResponseBase {
    private SearchFlowCasesResponse response;

    public SearchFlowCasesResponse getResponse() {
        return response;
    }
}
