/*
 * Wraps an UpgradeInfoResponse in the shared response base, read through getResponse.
 */
package com.taltevo.rest.version;

import com.taltevo.rest.RestResponseBase;

public class GetUpgradeInfoRestResponse extends RestResponseBase {

    private UpgradeInfoResponse response;

    public UpgradeInfoResponse getResponse() {
        return response;
    }
}
