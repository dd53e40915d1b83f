/*
 * Wraps a VerifyPurchaseAuthorityResponse, with authority and account counts, in the shared
 * response base.
 */
package com.taltevo.rest.videoconf;

import com.taltevo.rest.RestResponseBase;

public class VerifyPurchaseAuthorityRestResponse extends RestResponseBase {

    private VerifyPurchaseAuthorityResponse response;

    public VerifyPurchaseAuthorityResponse getResponse() {
        return response;
    }
}
