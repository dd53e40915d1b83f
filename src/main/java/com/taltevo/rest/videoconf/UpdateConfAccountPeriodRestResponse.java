/*
 * Wraps the ConfAccountOrderDTO answering a period update in the shared response base.
 */
package com.taltevo.rest.videoconf;

import com.taltevo.rest.RestResponseBase;

public class UpdateConfAccountPeriodRestResponse extends RestResponseBase {

    private ConfAccountOrderDTO response;

    public ConfAccountOrderDTO getResponse() {
        return response;
    }
}
