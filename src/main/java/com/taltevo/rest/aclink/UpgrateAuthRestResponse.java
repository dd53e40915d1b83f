/*
 * A reply envelope carrying an AclinkUpgradeResponse with download and info URLs.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class UpgrateAuthRestResponse extends RestResponseBase {

    private AclinkUpgradeResponse response;

    public AclinkUpgradeResponse getResponse() {
        return response;
    }
}
