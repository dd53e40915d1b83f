/*
 * Posts a GetFlowCaseDetailByIdV2Command to /flow/getFlowCaseDetailByIdV2, using POST as the
 * RestRequestBase default. It parses the reply as GetFlowCaseDetailByIdV2RestResponse, so
 * callbacks may cast their response to that class.
 */
package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.flow.GetFlowCaseDetailByIdV2Command;
import com.taltevo.rest.flow.GetFlowCaseDetailByIdV2RestResponse;

public class GetFlowCaseDetailByIdV2Request extends RestRequestBase {
    public GetFlowCaseDetailByIdV2Request(Context context, GetFlowCaseDetailByIdV2Command cmd) {
        super(context, cmd);
        setApi("/flow/getFlowCaseDetailByIdV2");
        setResponseClazz(GetFlowCaseDetailByIdV2RestResponse.class);
    }
}
